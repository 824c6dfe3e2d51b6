/*
 * Installs a fresh PlaylistAdapter on PlaylistFragment from the received items, copied into a
 * mutable list, appends a type 3 item to the adapter's items, and sends selection events to
 * PlaylistSelectionCallback.
 */
package app.ui.callbacks

import app.adapter.PlaylistAdapter
import com.ixvano.android.dhits.data.AdapterItem

class SearchSuggestionCallback(private val output: PlaylistFragment) : (List<AdapterItem>) -> Unit {

    override fun invoke(list: List<AdapterItem>) {
        val items = list.toMutableList()
        val adapter = PlaylistAdapter(
                output.requireContext(),
                items,
                PlaylistSelectionCallback(output)
        )
        output.adapter = adapter
        adapter.items.add(AdapterItem(3))
        output.binding.recyclerView.adapter = output.adapter
    }
}
