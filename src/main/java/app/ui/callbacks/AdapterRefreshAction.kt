package app.ui.callbacks

import app.adapter.ItemListAdapter

/**
 * Builds a new adapter for every emitted list instead of updating the old one, then ends the
 * pull-to-refresh spinner.
 */
internal class AdapterRefreshAction(private val fragment: MusicListFragment) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        fragment.adapter = ItemListAdapter(fragment.requireContext(), list, false, fragment.itemListener)
        fragment.binding.recyclerRefresh.recyclerView.adapter = fragment.adapter
        fragment.binding.recyclerRefresh.recyclerView.adapter?.notifyDataSetChanged()
        fragment.binding.recyclerRefresh.swipeRefresh.isRefreshing = false
    }
}
