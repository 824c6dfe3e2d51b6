/*
 * Replaces the fragment's list adapter with a new ItemListAdapter over a copy of the received
 * items, attaches it to the recycler view, and stops the swipe-refresh spinner.
 */
package app.ui.callbacks

import app.adapter.ItemListAdapter
import com.ixvano.android.dhits.data.AdapterItem

internal class AdapterRefreshAction(private val fragment: MusicListFragment) : (List<AdapterItem>) -> Unit {
    override fun invoke(list: List<AdapterItem>) {
        fragment.adapter = ItemListAdapter(fragment.requireContext(), list.toMutableList(), false, fragment.itemListener)
        fragment.binding.recyclerInclude.recyclerView.adapter = fragment.adapter
        fragment.binding.recyclerInclude.recyclerView.adapter?.notifyDataSetChanged()
        fragment.binding.recyclerInclude.swipeRefresh.isRefreshing = false
    }
}
