/*
 * Applies a parsed page of ranked programs to the fragment's ProgramListAdapter. When the view
 * model and the page both hold no items, the spinner stops and the empty message is posted. A
 * refresh builds a fresh adapter over a copy of the page with a summary header from the page JSON,
 * while a non-refresh page is appended to the existing adapter.
 */
package app.ui.callback

import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

class ProgramRankingResultHandler(
    val fragment: ProgramRankingFragment,
    val viewModel: ProgramRankingViewModel
) : Function1<ProgramRankingViewModel.AnalyzeJsonData?, Unit> {
    override fun invoke(data: ProgramRankingViewModel.AnalyzeJsonData?) {
        if (data == null) {
            return
        }
        if (fragment.rankingViewModel.programItems.isEmpty() && data.adapterItemList.isEmpty()) {
            fragment.binding.swipeRefresh.isRefreshing = false
            fragment.postEmptyMessage()
        } else {
            if (fragment.adapter != null) {
                if (data.isRefresh) {
                    // The RecyclerView is detached here so that the null check after the branches
                    // attaches the replacement adapter.
                    fragment.binding.recyclerView.adapter = null
                    fragment.adapter = ProgramListAdapter(
                        fragment.requireContext(),
                        ArrayList(data.adapterItemList),
                        true,
                        fragment.pagingListener
                    )
                    // Only a newly built adapter receives the summary header, so appended pages
                    // never add a second one.
                    fragment.adapter?.headers?.add(viewModel.parseSummaryItem(data.json))
                } else {
                    for (adapterItem in data.adapterItemList) {
                        fragment.adapter?.addItem(adapterItem)
                    }
                }
            } else {
                fragment.adapter = ProgramListAdapter(
                    fragment.requireContext(),
                    ArrayList(data.adapterItemList),
                    true,
                    fragment.pagingListener
                )
                fragment.adapter?.headers?.add(viewModel.parseSummaryItem(data.json))
            }
            if (fragment.binding.recyclerView.adapter == null) {
                fragment.binding.recyclerView.adapter = fragment.adapter
            }
            fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
            fragment.binding.swipeRefresh.isRefreshing = false

            val fromApi = data.fromApi
            // API data is forwarded with the whole programItems list and the top-rank and summary
            // view types. isFetching is left set on this path and is cleared only on the other
            // path.
            if (fromApi && fragment.rankingViewModel.programItems.isNotEmpty()) {
                fragment.searchViewModel.updateSearchData(
                    fragment.rankingViewModel.programItems,
                    data.isRefresh,
                    data.json,
                    fragment.rankingViewModel.topRankViewType,
                    fragment.rankingViewModel.summaryViewType
                )
            } else {
                fragment.rankingViewModel.isFetching = false
                // For example, non-API data with forceApiRefresh true and no items in the view
                // model still skips this step, because the empty branch above ran instead.
                if (!fromApi && data.forceApiRefresh) {
                    fragment.scrollListener?.previousTotal = 0
                    fragment.rankingViewModel.loadPrograms()
                }
            }
        }
    }
}
