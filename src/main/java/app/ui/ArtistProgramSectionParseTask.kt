/*
 * Parses the "programList" array of an artist's JSON on a background thread into a header item
 * followed by one item per program. On the main thread it appends them to the fragment's list and
 * then starts ProgramVideoParseTask on the same JSON.
 */
package app.ui

import android.os.AsyncTask
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONException
import org.json.JSONObject
import app.fragment.BaseFragment

class ArtistProgramSectionParseTask(
        private val fragment: ArtistDetailFragment
        , private val json: JSONObject
): AsyncTask<Void, Void, List<AdapterItem>>() {

    override fun doInBackground(vararg params: Void?): List<AdapterItem> {
        // A missing or non-array "programList" gives null, so the task returns an empty list
        // instead of failing.
        val items = try {
            json.getJSONArray("programList")
        } catch (e: JSONException) {
            null
        }
        val titled = mutableListOf<AdapterItem>()
        items?.let {
            if (it.length() > 0) {
                // Defaults to -1 when "nextProgramId" is absent.
                val checkNext = json.optInt("nextProgramId", -1)
                // category header item
                val programCategory = AdapterItem(451)
                // With no context, the header is still added but carries neither category nor
                // next_id.
                fragment.context?.let { context ->
                    programCategory["category"] = context.getString(R.string.search_category_programs)
                    programCategory["next_id"] = checkNext
                }
                titled.add(programCategory)
                val programLength = it.length()
                for (i in 0 until programLength) {
                    // Elements that throw JSONException are skipped; the rest keep their order.
                    try {
                        val obj = it.getJSONObject(i)
                        titled.add(BaseFragment.toProgramItem(obj))
                    } catch (e: JSONException) {
                    }
                }
            }
        }
        return titled
    }

    override fun onPostExecute(result: List<AdapterItem>) {
        fragment.items?.let { list ->
            if(result.isNotEmpty()) {
                result.forEach {
                    list.add(it)
                }
            }
            // Runs only when fragment.items is non-null, even if this task found no programs.
            ProgramVideoParseTask(fragment, json).execute()
        }
    }
}
