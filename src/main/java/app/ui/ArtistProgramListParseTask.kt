/*
 * Turns an artist program JSON array into list rows off the main thread, then installs them into
 * ArtistProgramListFragment on the main thread. The background step converts each entry with the
 * fragment's toProgramItem and may add an empty-message row. The post step either extends the
 * fragment's existing items or builds a new ProgramListAdapter, restores the saved scroll state
 * and finally clears the loading flag.
 */
package app.ui

import android.os.AsyncTask
import android.os.Handler
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.util.Logger
import org.json.JSONArray
import org.json.JSONException

/**
 * Parse task for artist/program list.
 */
class ArtistProgramListParseTask(
    private val jsonArray: JSONArray,
    private val fragment: ArtistProgramListFragment,
    private val append: Boolean,
    private val handler: Handler?
) : AsyncTask<Void?, Void?, Any?>() {
    override fun doInBackground(vararg params: Void?): Any {
        val parsed: MutableList<AdapterItem> = ArrayList()
        for (i in 0 until jsonArray.length()) {
            try {
                val item = jsonArray.getJSONObject(i)
                // An entry that fails to parse is logged and skipped, so 10 entries with one bad
                // entry give 9 rows.
                parsed.add(fragment.toProgramItem(item))
            } catch (e: JSONException) {
                Logger.d(e)
            }
        }
        // Only when the fragment holds no items yet (null or empty) and nothing parsed, a single
        // type-297 item with the empty message is added and paging stops.
        if ((fragment.items == null || fragment.items!!.isEmpty()) && parsed.isEmpty()) {
            val emptyMessage = AdapterItem(297)
            emptyMessage.put(
                "message",
                fragment.context?.getString(R.string.empty_common)
            )
            parsed.add(emptyMessage)
            fragment.hasNextPage = false
        }
        return parsed
    }

    override fun onPostExecute(result: Any?) {
        val parsed = result as MutableList<AdapterItem>
        if (fragment.emptyRecyclerView == null) {
            return
        }
        val context = fragment.context ?: return
        // The empty state is shown when the result is just the empty-message row, or when the
        // current list already starts with one.
        val itemEmpty = if (parsed.size == 1) {
            parsed[0].type == 297
        } else {
            fragment.items != null && !fragment.items!!.isEmpty() && fragment.items!![0].type == 297
        }
        if (itemEmpty) {
            fragment.showEmptyState()
        }
        if (fragment.adapter != null && !this.append) {
            // Keep the adapter, but
            if (fragment.items == null) {
                fragment.items = ArrayList()
            }
            fragment.items!!.addAll(parsed)
            if (!fragment.hasNextPage) {
                fragment.adapter!!.clearFooters()
            }
        } else {
            // Create a new adapter.
            fragment.adapter = ProgramListAdapter(
                context, parsed, false, fragment.itemListener
            )
            // The type-102 footer is added only while more pages remain.
            if (fragment.hasNextPage) {
                fragment.adapter!!.addFooter(AdapterItem(102))
            }
            fragment.items = parsed
            fragment.emptyRecyclerView?.setAdapter(fragment.adapter)
        }
        fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
        fragment.postOnHandler(handler)
        // Scroll state is restored in a posted runnable so it runs after the adapter change above.
        handler!!.post {
            fragment.layoutManager?.onRestoreInstanceState(fragment.listState)
        }
        // Cleared last, so another page load can start only after these rows are in place.
        fragment.loading = false
    }
}
