/*
 * Handles artist search list responses for ArtistSearchFragment and parses them on a background
 * task. A reply is ignored when the fragment has issued a newer request; otherwise result 0 sets
 * hasNextPage from the fragment's nextIdKey and hands the array under listKey to ProgramParseTask,
 * while any other result goes to handleResultJson. The nested task converts entries with
 * toArtistItem, then either adds to the fragment's items or builds a new ArtistAdapter, and
 * restores scroll state. Error paths hide the progress dialog through the fragment's handler,
 * clear loading and show the empty message.
 */
package app.ui

import android.content.Context
import android.os.AsyncTask
import app.adapter.ArtistAdapter
import app.http.callbacks.ApiResponseCallback
import app.util.Logger
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Callback for program list loading.
 */
class ProgramListCallback(
    private val fragment: ArtistSearchFragment,
    private val append: Boolean
) : ApiResponseCallback() {
    /** The fragment's request number when this request was sent. */
    private val seq = fragment.requestSeq

    override fun onError(call: Call?, e: IOException?, requestCode: Int) {
        // Replies to a request older than the fragment's current requestSeq are dropped.
        if (seq != fragment.requestSeq) return
        if (fragment.handler != null) fragment.handler!!.post { fragment.hideProgressDialog() }
        fragment.loading = false
        fragment.showErrorDialog(requestCode, null)
        fragment.showEmptyMessage()
    }

    @Throws(IOException::class)
    override fun onSuccess(call: Call?, response: Response?, requestCode: Int) {
        if (seq != fragment.requestSeq) return
        // Without a context the rows cannot be built, so progress is hidden and loading cleared
        // with no dialog.
        val context: Context = fragment.context ?: run {
            if (fragment.handler != null) fragment.handler!!.post { fragment.hideProgressDialog() }
            fragment.loading = false
            return
        }
        try {
            when (requestCode) {
                1, 101 -> {
                    if (response != null && response.body != null) {
                        val responseText = response.body!!.string()
                        if (responseText != null) {
                            val responseObj = JSONObject(responseText)
                            val selected = responseObj.getInt("result") == 0
                            if (selected) {
                                // A next page exists when the id under nextIdKey is 0 or more; for
                                // example -1 ends paging.
                                fragment.hasNextPage = responseObj.optLong(fragment.nextIdKey) >= 0
                            } else {
                                fragment.loading = false
                                fragment.handleResultJson(responseObj)
                                return
                            }
                            val list = responseObj.getJSONArray(fragment.listKey)
                            // The context checked above is passed in for the adapter and the empty
                            // message string.
                            val task = ProgramParseTask(list, fragment, context, append)
                            task.execute()
                            return
                        }
                    }
                    throw Exception()
                }

                else -> {
                    // Other request codes stop loading and show the empty message without parsing.
                    if (fragment.handler != null) fragment.handler!!.post { fragment.hideProgressDialog() }
                    fragment.loading = false
                    fragment.showEmptyMessage()
                }
            }
        } catch (e: Exception) {
            // This catches any Exception, including the throw above and a missing list array; it
            // logs, clears loading and reports the error as onError does.
            Logger.d(e)
            if (fragment.handler != null) fragment.handler!!.post { fragment.hideProgressDialog() }
            fragment.loading = false
            fragment.showErrorDialog(requestCode, null)
            fragment.showEmptyMessage()
        }
    }

    /**
     * Parse task for program list.
     */
    class ProgramParseTask(
        private val jsonArray: JSONArray,
        private val fragment: ArtistSearchFragment,
        private val context: Context,
        private val append: Boolean
    ) : AsyncTask<Void?, Void?, Any?>() {
        override fun doInBackground(vararg params: Void?): Any? {
            val items: MutableList<AdapterItem> = ArrayList()
            for (i in 0 until jsonArray.length()) {
                try {
                    val item = jsonArray.getJSONObject(i)
                    // A failing entry is logged and skipped, so the row count can be smaller than
                    // the array's length.
                    items.add(fragment.toArtistItem(item))
                } catch (e: JSONException) {
                    Logger.d(e)
                }
            }
            // A single type-297 message is added only when the existing list is null or empty and
            // nothing parsed, which also ends paging.
            if ((fragment.items == null || fragment.items!!.isEmpty()) && items.isEmpty()) {
                val emptyMessage = AdapterItem(297)
                emptyMessage.put("message", context.getString(R.string.empty_common))
                items.add(emptyMessage)
                fragment.hasNextPage = false
            }
            return items
        }

        override fun onPostExecute(result: Any?) {
            val items = result as MutableList<AdapterItem>
            val emptyRecyclerView = fragment.emptyRecyclerView ?: return
            // setupRecyclerView runs when the result is only the empty-message row or the current
            // list already starts with one.
            val itemEmpty = if (items.size == 1) {
                items[0]!!.type == 297
            } else {
                fragment.items != null && !fragment.items!!.isEmpty() && fragment.items!![0]!!.type == 297
            }
            if (itemEmpty) {
                fragment.setupRecyclerView()
            }
            // When append is false and an adapter exists, the rows join the existing items;
            // otherwise a new adapter replaces it and items becomes this result.
            if (fragment.adapter != null && !append) {
                // Keep the adapter, but
                if (fragment.items == null) {
                    fragment.items = ArrayList()
                }
                fragment.items!!.addAll(items)
                if (!fragment.hasNextPage) {
                    fragment.adapter!!.clearFooters()
                }
            } else {
                // Create a new adapter.
                fragment.adapter = ArtistAdapter(
                    context,
                    items,
                    fragment.mCallback
                )
                // The type-102 footer is added only while hasNextPage is true.
                if (fragment.hasNextPage) {
                    fragment.adapter!!.addFooter(AdapterItem(102))
                }
                fragment.items = items
                emptyRecyclerView.setAdapter(fragment.adapter)
            }
            emptyRecyclerView.getAdapter()?.notifyDataSetChanged()
            if (fragment.handler != null) fragment.handler!!.post {
                fragment.hideProgressDialog()
            }
            // Restoring listState is posted after the adapter update so it runs after the new rows
            // are set, and is skipped when no state was saved.
            if (fragment.handler != null) fragment.handler!!.post {
                if (fragment.listState != null) fragment.layoutManager.onRestoreInstanceState(
                    fragment.listState
                )
            }
            // Cleared last so the next page request waits until these rows are installed.
            fragment.loading = false
        }
    }
}
