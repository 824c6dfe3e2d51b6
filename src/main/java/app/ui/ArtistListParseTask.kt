/*
 * Converts the artistList array of a JSON answer into adapter items on a background thread. On the
 * main thread it appends them to the owner's items and then starts ProgramListParseTask with the
 * same JSON. A missing or null artistList gives an empty result, and no program parsing happens
 * when owner.items is null.
 */
package app.ui

import android.os.AsyncTask
import app.fragment.BaseFragment
import app.util.Logger
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ArtistListParseTask(
    val owner: MusicDetailFragment,
    val artistJson: JSONObject
) : AsyncTask<Void?, Void?, ArrayList<AdapterItem>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<AdapterItem> {
        val ret: ArrayList<AdapterItem> = ArrayList()
        try {
            if (!artistJson.isNull("artistList")) {
                val list: JSONArray = artistJson.getJSONArray("artistList")
                val count: Int = list.length()
                for (i in 0..<count) {
                    val item: JSONObject = list.getJSONObject(i)
                    ret.add(BaseFragment.toArtistItem(item))
                }
            }
        } catch (e: JSONException) {
            // A malformed entry stops the loop here, and the artists converted before it are still
            // returned.
            val logLevel: Int = Logger.logLevel
        }

        return ret
    }

    override fun onPostExecute(ret: ArrayList<AdapterItem>) {
        val items: ArrayList<AdapterItem>? = owner.items
        if (items != null) {
            if (!ret.isEmpty()) {
                val it = ret.iterator()
                while (it.hasNext()) {
                    items.add(it.next())
                }
            }
            // This starts even when no artists were parsed, so programs are parsed after artists
            // whenever items exists.
            ProgramListParseTask(owner, artistJson).execute()
        }
    }
}
