/*
 * Applies a loaded batch of recommended-artist items to the fragment's list. It picks a no-margin
 * linear layout for a lone message row, or the fragment's own setup otherwise. It then replaces or
 * appends the adapter contents and stops the refresh. Last, it either hands the view model's
 * artist items to the search view model, or ends fetching and, for non-API data flagged for a
 * forced refresh, starts a new artist load. A null batch is ignored.
 */
package app.ui.callback

import android.view.View
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.component.NoMarginLinearLayoutManager
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.RecommendArtistViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

/**
 * RecommendArtistFragment's observer logic for the loaded artist items.
 */
internal class RecommendArtistResultHandler(
    private val fragment: SearchRecommendArtistFragment,
) : (RecommendArtistViewModel.AnalyzeJsonData?) -> Unit {

    override fun invoke(jsonData: RecommendArtistViewModel.AnalyzeJsonData?) {
        jsonData?.let {
            val refresh: Boolean = jsonData.isRefresh
            val json = jsonData.json
            fragment.run {
                val item: List<AdapterItem> = jsonData.adapterItemList
                // multiColumn becomes 0 only for a one-item batch, when that item is type 297 and
                // nothing is shown yet, or when the current items are exactly one type-297 row;
                // for example, batch [297] with current [] gives 0, batch [A] with current [297]
                // gives 0, and any two-item batch keeps 1.
                var multiColumn = 1
                if (1 == item.size) {
                    val currentItems: List<AdapterItem> = recommendViewModel.artistItems
                    if ((null != item.getOrNull(0) && 297 == item.getOrNull(0)?.type) && currentItems.isEmpty()
                            || (1 == currentItems.size && 297 == currentItems[0].type)
                    ) {
                        multiColumn = 0
                    }
                }
                if (multiColumn == 0) {
                    // A lone message row is shown in a plain linear layout with no margins.
                    binding.recyclerView.layoutManager = NoMarginLinearLayoutManager(context)
                } else {
                    // setupRecyclerView runs again only while the adapter's first row is still
                    // type 297, so the layout is rebuilt once when real items replace a message
                    // row.
                    adapter?.run {
                        if ((0 < itemCount) && (getItemViewType(0) == 297)) {
                            setupRecyclerView()
                        }
                    }
                }
                if (null != adapter) {
                    // A refresh clears the old rows and resets the scroll listener's previousTotal
                    // to 0; without a refresh the batch is appended to what is shown.
                    if (refresh) {
                        adapter?.clear()
                        scrollListener?.previousTotal = 0
                    }
                    item.forEach {
                        adapter?.addItem(it)
                    }
                } else {
                    // The first batch creates the adapter from a copy of the item list rather than
                    // the list itself.
                    adapter = ProgramListAdapter(requireContext(), ArrayList(item), false, itemListener)
                }
                // The adapter is attached to the view only once; later batches rely on
                // notifyDataSetChanged below.
                if (null == binding.recyclerView.adapter) {
                    binding.recyclerView.adapter = adapter
                }
                binding.recyclerView.adapter?.notifyDataSetChanged()
                if (refresh) {
                    // After a refresh the list scrolls back to the first row, so the new contents
                    // are seen from the top.
                    binding.recyclerView.smoothScrollToPosition(0)
                }
                binding.recyclerViewMenu.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
                // Non-empty API results go to the search view model along with the refresh flag,
                // the raw json, the count limit and the view type; otherwise fetching ends here,
                // and non-API data marked forceApiRefresh starts a fresh load with the scroll
                // total reset.
                if (jsonData.fromApi && recommendViewModel.artistItems.isNotEmpty()) {
                    searchViewModel.updateSearchData(
                        recommendViewModel.artistItems,
                        refresh, json, recommendViewModel.artistCountLimit,
                        recommendViewModel.artistViewType
                    )
                } else {
                    recommendViewModel.isFetching = false
                    if (!jsonData.fromApi && jsonData.forceApiRefresh) {
                        scrollListener?.previousTotal = 0
                        recommendViewModel.loadArtists()
                    }
                }
            }
        }
    }
}
