/*
 * Handles the recommended-artist list response. For call ids 1 and 101, a zero result hands the
 * JSON array to ListParseTask, which builds artist rows in the background. onPostExecute then
 * installs a new adapter or extends the stored items on the main thread. Every failure path posts
 * an item update, adds the empty message and clears the fragment's loading flag. The callback and
 * the task share the fragment's loading, items and adapter state.
 */
package app.ui

import android.os.AsyncTask
import app.adapter.ArtistAdapter
import app.fragment.BaseFragment
import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ListLoadCallback(
    val fragment: RecommendArtistFragment,
    val append: Boolean
) : ApiResponseCallback() {
    /**
     * Transport failures also show an error dialog for the call id, which the failure paths in
     * onSuccess do not.
     */
    override fun onError(call: Call?, e: IOException?, callId: Int) {
        val owner = fragment
        RecommendArtistFragment.postItemUpdate(owner, owner.handler)
        owner.loading = false
        owner.showErrorDialog(callId, null)
        RecommendArtistFragment.addEmptyMessage(owner)
    }

    override fun onSuccess(call: Call?, response: Response?, callId: Int) {
        val owner = fragment
        try {
            when (callId) {
                // Only these two call ids carry a list, and any other id is handled as an empty
                // result.
                1, 101 -> {
                    if (response != null) {
                        val body = response.body
                        if (body != null) {
                            // A body that is not JSON, or that has no "result", throws a
                            // JSONException, which the catch below handles.
                            val json = JSONObject(body.string())
                            val result = json.getInt("result")
                            // A non-zero result clears loading and shows the API error dialog.
                            if (result != 0) {
                                owner.loading = false
                                owner.showApiErrorDialog(json)
                                return
                            }

                            val array = json.getJSONArray(owner.listKey)
                            // Loading stays true from here until the task's onPostExecute clears
                            // it.
                            ListParseTask(array, owner, append).execute()
                            return
                        }
                    }
                    // A missing response or body reaches this throw, so it takes the same fallback
                    // as a parse failure.
                    throw Exception()
                }
                else -> {
                    RecommendArtistFragment.postItemUpdate(owner, owner.handler)
                    owner.loading = false
                    RecommendArtistFragment.addEmptyMessage(owner)
                }
            }
        } catch (e: Exception) {
            RecommendArtistFragment.postItemUpdate(owner, owner.handler)
            RecommendArtistFragment.addEmptyMessage(owner)
            owner.loading = false
        }
    }

    /**
     * Converts each JSON entry into an artist row off the main thread, then places the rows in the
     * fragment's list.
     */
    class ListParseTask(
        val array: JSONArray,
        val fragment: RecommendArtistFragment,
        val append: Boolean
    ) : AsyncTask<Void?, Void?, Any?>() {
        override fun doInBackground(vararg params: Void?): Any {
            val data = ArrayList<Any>()
            val owner = fragment
            // Each entry is converted on its own, so five entries with one malformed yield four
            // rows.
            for (i in 0 until array.length()) {
                try {
                    val v = array.getJSONObject(i)
                    data.add(BaseFragment.toArtistItem(v))
                } catch (e: JSONException) {
                    // malformed entries are skipped
                }
            }
            //Avoid empty list.
            if ((append || owner.items.isNullOrEmpty()) && data.isEmpty()) {
                // 297: empty message item
                val emptyItem = AdapterItem(297)
                // When nothing parsed and the list is replaced (append, the refresh flag) or holds no
                // items yet, a 297 item is added, but only if a context is attached.
                val context = owner.context
                if (context != null) {
                    emptyItem.put("message", context.getString(R.string.empty_common))
                    data.add(emptyItem)
                }
            }
            return data
        }

        override fun onPostExecute(data: Any?) {
            @Suppress("UNCHECKED_CAST")
            val adapterDataLists = data as MutableList<AdapterItem>
            val recyclerView = fragment
            // Without the recycler view or an attached context, the parsed rows are dropped.
            if (recyclerView.emptyRecyclerView != null) {
                val context = recyclerView.context
                if (context != null) {
                    // The view is set up again when the new data is only the 297 row. It is also
                    // set up when the data is not a single row and the stored list starts with a
                    // 297 row; for example, stored [297] followed by 20 new artists.
                    var updateViewItem = true
                    if (adapterDataLists.size == 1) {
                        val first = adapterDataLists[0]
                        if (first.type == 297) {
                            updateViewItem = false
                        }
                    } else {
                        val storedItems = recyclerView.items
                        if (!storedItems.isNullOrEmpty()) {
                            val first = storedItems[0]
                            if (first.type == 297) {
                                updateViewItem = false
                            }
                        }
                    }
                    if (!updateViewItem) {
                        recyclerView.setupRecyclerView()
                    }
                    // With no adapter yet, or when append is set, the parsed list replaces
                    // everything and becomes both the new adapter's data and items.
                    if (recyclerView.adapter == null || append) {
                        val clickListener = recyclerView.mCallback
                        recyclerView.adapter = ArtistAdapter(context, adapterDataLists, clickListener)
                        recyclerView.items = adapterDataLists
                        recyclerView.emptyRecyclerView?.adapter = recyclerView.adapter
                    } else {
                        // When the adapter was created it was handed the same list that items
                        // holds, and here only items is extended with the new page.
                        if (recyclerView.items == null) {
                            recyclerView.items = ArrayList()
                        }
                        recyclerView.items?.addAll(adapterDataLists)
                        val adapter = recyclerView.adapter
                        // Footers are removed after every appended page.
                        adapter?.clearFooters()
                    }
                    recyclerView.emptyRecyclerView?.adapter?.notifyDataSetChanged()
                    RecommendArtistFragment.postItemUpdate(recyclerView, recyclerView.handler)
                    // Recycling is re-enabled in a later message, after the posted item update.
                    // The pull-to-refresh indicator ends in a later message, after the posted item
                    // update.
                    recyclerView.handler?.post { recyclerView.refreshLayout?.isRefreshing = false }
                    recyclerView.loading = false
                }
            }
        }

    }
}
