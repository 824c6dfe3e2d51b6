/*
 * Turns a programList JSON array into list items off the main thread, then installs them in a
 * KeywordProgramsFragment. A refresh, or a fragment without an adapter, gets a new
 * ProgramListAdapter, a footer when more pages exist, and a scroll to the top. Otherwise the items
 * are appended, and footers are removed once no next page remains. The empty path and the update
 * path both clear the fragment's loading flag.
 */
package app.ui

import android.os.AsyncTask
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProgramParseTask(val jsonPrograms: JSONArray, val fragment: KeywordProgramsFragment, val isRefresh: Boolean, val handler: Handler) : AsyncTask<Void, Void, MutableList<AdapterItem>>() {
    override fun doInBackground(vararg params: Void?): MutableList<AdapterItem> {
        val programs = ArrayList<AdapterItem>()
        // Entries that getJSONObject cannot read as objects are skipped rather than failing the
        // page.
        for (i in 0 until jsonPrograms.length()) {
            var it: JSONObject
            try {
                it = jsonPrograms.getJSONObject(i);
                programs.add(fragment.toProgramItem(it))
            } catch (e: JSONException) {
            }
        }
        return programs
    }

    override fun onPostExecute(programs: MutableList<AdapterItem>) {
        // A result arriving after the view is gone is dropped.
        if (fragment.emptyRecyclerView == null) {
            return
        }
        // The empty message appears only when the list holds nothing yet (null or empty) and this
        // page added nothing.
        if ((fragment.items == null || fragment.items!!.isEmpty()) && programs.isEmpty()) {
            fragment.postOnHandler(fragment.handler)
            fragment.showEmptyMessage()
            fragment.loading = false
            return
        }
        val context = fragment.context ?: return
        val adapter = fragment.adapter
        val items: List<AdapterItem>? = fragment.items
        // For example, a second page of 20 with an adapter in place is appended to items, while a
        // refresh replaces them.
        if (adapter != null && !isRefresh) {
            // 既存の一覧に追加する
            if (items == null) {
                fragment.items = ArrayList()
            }
            fragment.items?.addAll(programs)
            if (!fragment.hasNextPage) {
                fragment.adapter?.clearFooters()
            }
        } else {
            // アダプタを作り直す
            val newAdapter = ProgramListAdapter(context, programs, false, fragment.variousListener)
            fragment.adapter = newAdapter
            if (fragment.hasNextPage) {
                // A type 102 footer row is added only while more pages remain.
                newAdapter.addFooter(AdapterItem(102))
            }
            fragment.items = programs
            val emptyRecyclerView = fragment.emptyRecyclerView
            if (emptyRecyclerView != null) {
                emptyRecyclerView.setAdapter(fragment.adapter)
            }
        }
        val recycler: RecyclerView? = fragment.emptyRecyclerView
        recycler?.adapter?.notifyDataSetChanged()
        fragment.postOnHandler(handler)
        // Only a rebuilt adapter scrolls back to the top, so appended pages keep the scroll
        // position.
        if (adapter == null || isRefresh) handler.post(Runnable {
            fragment.emptyRecyclerView?.scrollToPosition(0)
        })
        fragment.loading = false
    }
}
