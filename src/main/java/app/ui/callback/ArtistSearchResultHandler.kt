/*
 * Renders a batch of artist search results into the fragment's emptyRecyclerView. If there are no
 * stored program items and the batch is empty, it shows the empty state. Otherwise it fills the
 * existing adapter or creates a ProgramListAdapter, keeps at most one footer while hasMore is
 * true, shows this list and hides recyclerView. API results then go to
 * SearchDefaultViewModel.updateResults, while other results clear isRequesting and can start a
 * forced reload.
 */
package app.ui.callback

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.ArtistViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import app.adapter.ProgramListAdapter

/** アーティスト検索結果ハンドラ。 */
class ArtistSearchResultHandler(val owner: ArtistFragment) : (ArtistViewModel.AnalyzeJsonData?) -> Unit {
    override fun invoke(data: ArtistViewModel.AnalyzeJsonData?) {
        val context = owner.context
        // Does nothing unless there is a context, the data is non-null and emptyRecyclerView is
        // non-null.
        if (context != null && data != null && owner.emptyRecyclerView != null) {
            val isEmpty = owner.artistViewModel.programItems.isEmpty()
            val itemList = data.adapterItemList
            // For example, ten stored items with an empty batch still take the else branch, so the
            // list stays visible.
            if (isEmpty && itemList.isEmpty()) {
                owner.hideLoading()
                owner.showEmpty()
            } else {
                var adapter = owner.itemAdapter
                // If the first row has view type 297, clearPlaceholder runs before new rows are
                // added.
                if (adapter != null && adapter.itemCount > 0 &&
                    adapter.getItemViewType(0) == 297
                ) {
                    owner.clearPlaceholder()
                }

                val isRefresh = data.isRefresh
                if (adapter != null) {
                    // A refresh replaces the rows instead of appending to them: the adapter is
                    // cleared and previousTotal is reset.
                    if (isRefresh) {
                        adapter.clear()
                        owner.scrollListener?.previousTotal = 0
                    }
                    for (item in itemList) {
                        adapter.addItem(item)
                    }
                    // The footerCount check stops later pages from adding a second footer.
                    if (!owner.artistViewModel.hasMore) {
                        adapter.clearFooters()
                    } else if (adapter.footerCount() <= 0) {
                        adapter.addFooter(AdapterItem(102))
                    }
                } else {
                    adapter = ProgramListAdapter(
                        context,
                        itemList.toMutableList(),
                        false,
                        owner.itemSelectListener
                    )
                    if (owner.artistViewModel.hasMore) {
                        adapter.addFooter(AdapterItem(102))
                    }
                    owner.itemAdapter = adapter
                }

                // The adapter is attached only once; later calls just notify the one already set.
                if (owner.binding.emptyRecyclerView.adapter == null) {
                    owner.binding.emptyRecyclerView.adapter = owner.itemAdapter
                }
                owner.binding.emptyRecyclerView.adapter?.notifyDataSetChanged()
                // Only a refresh jumps back to the top; appended pages keep the scroll position.
                if (isRefresh) {
                    owner.binding.emptyRecyclerView.scrollToPosition(0)
                }
                owner.binding.emptyRecyclerView.visibility = View.VISIBLE
                owner.binding.recyclerView.visibility = View.GONE
                owner.hideLoading()

                val fromAPI = data.isFromAPI
                // This path leaves isRequesting unchanged.
                if (fromAPI && owner.artistViewModel.programItems.isNotEmpty()) {
                    SearchDefaultViewModel.updateResults(
                        owner.searchDefaultViewModel,
                        owner.artistViewModel.programItems,
                        data.isRefresh,
                        data.json,
                        owner.artistViewModel.firstTab,
                        owner.artistViewModel.secondTab
                    )
                } else {
                    owner.artistViewModel.isRequesting = false
                    // Non-API data marked isForceAPIRefresh is followed by requestArtist(true),
                    // after previousTotal is set to zero.
                    if (!fromAPI && data.isForceAPIRefresh) {
                        owner.scrollListener?.previousTotal = 0
                        owner.artistViewModel.requestArtist(true)
                    }
                }
            }
        }
    }
}
