package app.ui.callbacks

import app.adapter.CheckableListAdapter
import com.ixvano.android.dhits.data.AdapterItem

public class HistoryListHandler(
    private val fragment: PlayHistoryFragment,
) : Function1<List<AdapterItem>, Unit> {
    override fun invoke(musicHistoryList: List<AdapterItem>) {
        // With no dhitsApplication nothing happens, including stopping the refresh spinner.
        fragment.dhitsApplication?.let {
            val flag = it.isFlagEnabled("history")

            val adapter = CheckableListAdapter(fragment.requireContext(), musicHistoryList, flag, fragment.itemListener)
            // A new adapter is built for every result, so this header is added exactly once per
            // list.
            adapter.headers.add(AdapterItem(18))

            fragment.historyAdapter = adapter
            fragment.getBinding().recyclerView.adapter = fragment.historyAdapter
            fragment.getBinding().recyclerView.adapter?.notifyDataSetChanged()
            fragment.getBinding().swipeRefresh.setRefreshing(false)
        }
    }
}
