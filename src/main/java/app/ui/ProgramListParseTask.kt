/*
 * Builds the programs-with-this-music section for MusicDetailFragment off the main thread and
 * appends it to the fragment's list. A missing, null or empty programList yields one type-403 row;
 * otherwise a type-451 header is followed by one row per parsable program. On the main thread the
 * rows and a type-541 footer carrying the track id are added only if the fragment already has an
 * items list.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.util.Logger
import app.fragment.BaseFragment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parse task for program list.
 */
class ProgramListParseTask(
    private val fragment: MusicDetailFragment,
    private val json: JSONObject
) : AsyncTask<Void?, Void?, Any?>() {
    override fun doInBackground(vararg params: Void?): Any {
        var programArray: JSONArray? = null
        try {
            if (!json.isNull("programList")) programArray =
                json.getJSONArray("programList")
        } catch (e: JSONException) {
            Logger.d(e)
        }
        val items: MutableList<AdapterItem> = ArrayList()
        // Example: two programs give a header plus two rows, so four rows with the footer; none
        // give the 403 row and the footer.
        if (programArray == null || programArray.length() <= 0) {
            items.add(
                AdapterItem(
                    403
                )
            )
        } else {
            val sectionHeader = AdapterItem(451)
            val context = fragment.context
            if (context != null) {
                // Without a context the header is added with no category label.
                sectionHeader.put(
                    "category",
                    context.getString(R.string.search_category_programs_with_music)
                )
            }
            items.add(sectionHeader)
            for (i in 0 until programArray.length()) {
                try {
                    val item = programArray.getJSONObject(i)
                    items.add(BaseFragment.toProgramItem(item))
                } catch (e: JSONException) {
                    Logger.d(e)
                }
            }
        }
        return items
    }

    override fun onPostExecute(result: Any?) {
        val parsed = result as List<AdapterItem>
        if (fragment.items != null) {
            if (!parsed.isEmpty()) {
                for (item in parsed) {
                    fragment.items?.add(item)
                }
            }
            val footerItem = AdapterItem(541)
            footerItem.put("musicId", fragment.music?.trackId)
            fragment.items?.add(footerItem)
            if (fragment.emptyRecyclerView?.adapter != null) {
                fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
            }
        }
    }
}
