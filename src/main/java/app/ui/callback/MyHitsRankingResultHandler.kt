/*
 * Applies a parsed page of ranking items to the fragment's ItemListAdapter. An empty view model
 * together with an empty page ends in the empty message. A refresh replaces the adapter with a new
 * one holding the page plus a summary header parsed from the page JSON, while other pages are
 * appended. API data with items then goes to the search view model; otherwise loading ends and a
 * forced refresh requests the ranking again.
 */
package app.ui.callback

import app.adapter.ItemListAdapter
import com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel

class MyHitsRankingResultHandler(
    val fragment: MyHitsRankingSearchFragment,
    val viewModel: MyHitsRankingViewModel
) : Function1<MyHitsRankingViewModel.AnalyzeJsonData?, Unit> {
    override fun invoke(data: MyHitsRankingViewModel.AnalyzeJsonData?) {
        if (data == null) {
            return
        }

        if (fragment.myHitsRankingViewModel.adapterItems.isEmpty() && data.adapterItemList.isEmpty()) {
            fragment.binding.swipeRefresh.isRefreshing = false
            fragment.showEmptyMessageIfNeeded()
        } else {
            if (fragment.adapter != null) {
                if (data.isRefresh) {
                    // Detaching first lets the later null check attach the new adapter; without it
                    // the RecyclerView would keep the old one.
                    fragment.binding.recyclerView.adapter = null
                    fragment.adapter = ItemListAdapter(
                        fragment.requireContext(),
                        ArrayList(data.adapterItemList), true,
                        fragment.itemClickListener
                    )
                    fragment.adapter?.headers?.add(viewModel.parseSummary(data.json))
                } else {
                    for (adapterItem in data.adapterItemList) {
                        fragment.adapter?.addItem(adapterItem)
                    }
                }
            } else {
                fragment.adapter = ItemListAdapter(
                    fragment.requireContext(),
                    ArrayList(data.adapterItemList), true,
                    fragment.itemClickListener
                )
                // Each newly built adapter gets one summary header parsed from the page JSON;
                // appended pages add none.
                fragment.adapter?.headers?.add(viewModel.parseSummary(data.json))
            }
            if (fragment.binding.recyclerView.adapter == null) {
                fragment.binding.recyclerView.adapter = fragment.adapter
            }
            fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
            fragment.binding.swipeRefresh.isRefreshing = false

            val fromApi = data.fromAPI
            // The search view model receives the view model's full item list, not only this page,
            // together with the summary and music item types.
            if (fromApi && fragment.myHitsRankingViewModel.adapterItems.isNotEmpty()) {
                fragment.searchViewModel.updateSearchData(
                    fragment.myHitsRankingViewModel.adapterItems,
                    data.isRefresh,
                    data.json,
                    fragment.myHitsRankingViewModel.summaryItemType,
                    fragment.myHitsRankingViewModel.musicItemType
                )
            } else {
                fragment.myHitsRankingViewModel.isLoading = false
                // A forced refresh from non-API data zeroes the scroll listener's previousTotal
                // before requestRanking runs.
                if (!fromApi && data.forceAPIRefresh) {
                    fragment.scrollListener?.previousTotal = 0
                    fragment.myHitsRankingViewModel.requestRanking()
                }
            }
        }
    }
}
