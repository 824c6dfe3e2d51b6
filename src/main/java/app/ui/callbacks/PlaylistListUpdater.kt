/*
 * Fills a playlist detail list from the model's items. The first call builds a MyHitsAdapter with
 * an action listener, and later calls clear and refill it. An empty list shows a single message
 * item instead of the header.
 */
package app.ui.callbacks

import app.adapter.MyHitsAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel
import java.text.DecimalFormat

internal class PlaylistListUpdater(
    private val fragment: PlaylistDetailFragment,
    private val model: PlaylistDetailViewModel
) : (List<AdapterItem>) -> Unit {

    override fun invoke(items: List<AdapterItem>) {
        val isFirst = fragment.adapter == null
        val list = items.toMutableList()
        if (isFirst) {
            fragment.adapter = MyHitsAdapter(fragment.requireContext(), list, PlaylistActionListener(fragment, model))
        } else {
            fragment.adapter?.clear()
            fragment.adapter?.headers?.clear()
        }

        // The count uses the items before any message item is added; 1234 items are formatted as
        // "1,234".
        fragment.headerBinding.musicCountText.text =
            fragment.requireContext().getString(R.string.music_count, DecimalFormat("#,##0").format(list.size))
        if (list.size > 0) {
            fragment.adapter?.headers?.add(AdapterItem(2))
        } else {
            val item = AdapterItem(297)
            item["message"] = fragment.requireContext().getString(R.string.empty_common)
            list.add(item)
        }

        if (isFirst) {
            fragment.binding.recyclerLayout.recyclerView.adapter = fragment.adapter
        } else {
            // A reused adapter gets the new items, plus the message item when the list is empty,
            // then redraws in full.
            fragment.adapter?.addItems(list)
            fragment.binding.recyclerLayout.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
