/*
 * Replaces the list's items: an existing adapter is cleared and refilled, otherwise a
 * SimpleItemAdapter is built. It then attaches the adapter if none is set, refreshes the view and
 * stops the swipe-refresh spinner.
 */
package app.hilt

import app.adapter.SimpleItemAdapter
import com.ixvano.android.dhits.data.AdapterItem

class ListAdapterUpdater(private val owner: AdapterListFragment) : (List<AdapterItem>?) -> Unit { override fun invoke(p1: List<AdapterItem>?) {
    // While emptyRecyclerView is null nothing happens, not even stopping the spinner.
    owner.emptyRecyclerView?.let { f ->
        val adapter = owner.itemAdapter
        if (adapter != null) {
            adapter.clear()
            if (p1 != null) {
                for (item in p1) {
                    owner.itemAdapter?.addItem(item)
                }
            }
            // itemList gets its own copy, or null for a null list.
            owner.itemList = p1?.let { ArrayList(it) }
        } else {
            owner.itemAdapter = SimpleItemAdapter(owner.requireContext(), p1?.let { ArrayList(it) })
            owner.itemList = p1?.let { ArrayList(it) }
        }

        if (f.adapter == null) {
            f.adapter = owner.itemAdapter
        }
        f.adapter?.notifyDataSetChanged()

        owner.binding.swipeRefresh.isRefreshing = false
    }
} }
