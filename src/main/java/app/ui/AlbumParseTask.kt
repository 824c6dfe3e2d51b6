/*
 * Turns one page of album JSON into adapter items on a background thread, then installs them in an
 * AlbumListFragment. doInBackground wraps each parsable object as a type-293 item holding an
 * Album. If the fragment lists nothing yet and the page is empty, it instead returns a single
 * type-297 empty-message item and clears hasMore. onPostExecute either builds a new
 * ClickableItemAdapter over the returned list or adds the items to the fragment's list. It then
 * refreshes the view and clears the fragment's loading flag.
 */
package app.ui

import android.content.Context
import android.os.AsyncTask
import com.ixvano.android.dhits.data.outline.Album
import app.adapter.ClickableItemAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import app.fragment.BaseFragment
import org.json.JSONArray
import org.json.JSONException

class AlbumParseTask(
    private val jsonArray: JSONArray,
    private val fragment: AlbumListFragment,
    private val context: Context,
    private val append: Boolean
) : AsyncTask<Void, Void, MutableList<AdapterItem>>() {

    override fun doInBackground(vararg params: Void?): MutableList<AdapterItem> {
        val itemList: MutableList<AdapterItem> = mutableListOf()
        val length = jsonArray.length()
        for (i in 0 until length) {
            try {
                val obj = jsonArray.getJSONObject(i)
                val adapterItem = AdapterItem(293).apply { put("album", Album(obj)) }
                itemList.add(adapterItem)
            } catch (e: JSONException) {
                // Entries that cannot be parsed are skipped.
            }
        }
        // Another case of empty view handling.

        if (fragment.items == null || fragment.items!!.isEmpty()) {
            if (itemList.isEmpty()) {
                val adapterItem = AdapterItem(297)
                adapterItem.put("message", context.getString(R.string.empty_common))
                itemList.add(adapterItem)
                fragment.hasMore = false
            }
        }

        return itemList
    }

    override fun onPostExecute(itemList: MutableList<AdapterItem>) {
        // Returns when there is no view to update after onDestroyView.
        if (fragment.emptyRecyclerView == null) {
            return
        }
        // hMore becomes false when an empty-message item is present: either the page is only that
        // item, or the fragment's list starts with one. For example, an empty first page yields
        // [297], so hMore is false and the recycler view is rebuilt.
        var hMore = true
        if (itemList.size == 1) {
            if (itemList[0].type == 297) {
                hMore = false
            }
        } else if (fragment.items != null && !fragment.items!!.isEmpty()) {
            val firstItem = fragment.items!![0]
            if (firstItem.type == 297) {
                hMore = false
            }
        }
        // An empty-message item is shown: rebuild the recycler view first.
        if (!hMore) {
            fragment.setupRecyclerView()
        }

        // A new adapter is built when none exists or when append is true. Its list becomes
        // fragment.items, so later pages in the else branch are added to the list that was handed
        // to the adapter.
        if (fragment.adapter == null || append) {
            fragment.adapter = ClickableItemAdapter(context, itemList, fragment.callback)
            // The footer item (type 102) is added only when more pages are expected.
            if (fragment.hasMore) {
                fragment.adapter!!.addFooter(AdapterItem(102))
            }
            fragment.items = itemList
            fragment.emptyRecyclerView?.adapter = fragment.adapter
        } else {
            if (fragment.items == null) {
                fragment.items = ArrayList()
            }
            fragment.items?.addAll(itemList)
            // Once the last page has arrived, the footer is removed.
            if (!fragment.hasMore) {
                fragment.adapter?.clearFooters()
            }
        }
        fragment.emptyRecyclerView?.adapter?.notifyDataSetChanged()
        // Runs only if the handler still exists; after onDestroy the refresh indicator is left as
        // it is.
        fragment.handler?.post { fragment.refreshLayout?.isRefreshing = false }
        fragment.handler?.post {
            fragment.scrollListener?.let { fragment.emptyRecyclerView?.removeOnScrollListener(it); fragment.emptyRecyclerView?.addOnScrollListener(it) }
        }
        // Cleared last, after items are updated, so that the next loadAlbums computes its offset
        // from the new list.
        fragment.loading = false
    }

}
