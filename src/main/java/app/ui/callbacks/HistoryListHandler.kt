/*
 * Builds a new checkable adapter for each history list, using the "history" flag and one header
 * AdapterItem(18), and installs it on the list. Nothing happens when dhitsApplication is null, so
 * the spinner keeps running in that case.
 */
package app.ui.callbacks

import app.adapter.CheckableListAdapter
import com.ixvano.android.dhits.data.AdapterItem

public class HistoryListHandler(
    private val fragment: MusicTrackFragment,
) : Function1<List<AdapterItem>, Unit> {
    override fun invoke(musicHistoryList: List<AdapterItem>) {
        fragment.dhitsApplication?.let {
            val flag = it.isFlagEnabled("history")

            val adapter = CheckableListAdapter(fragment.requireContext(), musicHistoryList, flag, fragment.itemListener)
            adapter.headers.add(AdapterItem(18))

            fragment.historyAdapter = adapter
            fragment.binding.recyclerView.adapter = fragment.historyAdapter
            fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
            fragment.binding.swipeRefresh.isRefreshing = false
        }
    }
}
