/*
 * Builds the video program section of an artist page from "programVideoList". In the background it
 * makes a 451 header holding the category and the next id, then one 294 row per entry. On the main
 * thread it appends them to the fragment's items and starts RelatedArtistLoadTask with the same
 * JSON.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProgramVideoParseTask(
    val owner: ArtistDetailFragment,
    val json: JSONObject
) : AsyncTask<Void, Void, Any?>() {

    override fun doInBackground(vararg params: Void?): Any {
        // A missing or non-array list gives null, and the section is then left out entirely,
        // header included.
        val array: JSONArray? = try {
            json.getJSONArray("programVideoList")
        } catch (e: JSONException) {
            null
        }
        val data: MutableList<Any> = ArrayList()
        if (array != null && array.length() > 0) {
            // When the next id is absent, -1 is stored.
            val nextId = json.optInt("nextProgramVideoId", -1)
            // 451: header item of the video program section
            val morePrograms = AdapterItem(451).apply {
                val context = owner.context
                // Without an attached context, the header is still added but holds neither a
                // category nor a next id.
                if (context != null) {
                    put("category", context.getString(R.string.search_category_video_programs))
                    put("next_id", nextId)
                }
            }
            data.add(morePrograms)
            for (i in 0 until array.length()) {
                try {
                    val videoProgram = AdapterItem(294).apply {
                        put("videoProgram", VideoProgramInfo(array.getJSONObject(i)))
                    }
                    data.add(videoProgram)
                } catch (e: JSONException) {
                    // malformed entries are skipped
                }
            }
        }
        return data
    }

    override fun onPostExecute(result: Any?) {
        val moreItems: List<AdapterItem> = result as List<AdapterItem>
        val adapterDataList: MutableList<AdapterItem>? = owner.items
        // With no items list, nothing is appended and the related-artist load is not started.
        if (adapterDataList != null) {
            if (moreItems.isNotEmpty()) {
                for (item in moreItems) {
                    adapterDataList.add(item)
                }
            }
            RelatedArtistLoadTask(owner, json).execute()
        }
    }

}
