/*
 * Applies a parsed music-video page to the fragment's list. It returns early when the context,
 * result or view is missing, and shows the empty message when there is nothing to show. Otherwise
 * it either clears and refills or appends to the existing CardListAdapter, or builds the adapter
 * on first load. API results are then cached through searchDefaultViewModel, and other results
 * clear the loading flag.
 */
package app.ui.callback

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel
import app.adapter.CardListAdapter

class MusicVideoStateObserver(
    private val fragment: SearchDefaultFragment,
    private val viewModel: MusicVideoViewModel
) : Function1<MusicVideoViewModel.AnalyzeJsonData?, Unit> {

    override fun invoke(analyzedResult: MusicVideoViewModel.AnalyzeJsonData?) {
        // Exit early if there is no context, no result or no binding
        val context = fragment.context
        if (context == null || analyzedResult == null || fragment._binding == null) {
            return
        }

        // Handle empty states early
        if (viewModel.adapterItems.isEmpty() && analyzedResult.adapterItemList.isEmpty()) {
            // This applies only when the view model holds no items and this page adds none. An
            // empty later page falls through and just updates the footer.
            fragment.hideProgress()
            fragment.showEmptyMessage()
            return
        }

        // Remove the message item if present
        fragment.musicVideoAdapter?.let { adapter ->
            if (adapter.itemCount > 0 &&
                adapter.getItemViewType(0) == 297) {
                fragment.hideMessage()
            }
        }

        val isRefreshMode = analyzedResult.isRefresh

        // Update adapter or create it
        fragment.musicVideoAdapter?.let { adapter ->
            if (isRefreshMode) {
                // On refresh the old rows are removed and previousTotal returns to 0, so the
                // scroll listener's count matches the emptied list.
                adapter.clear()
                fragment.scrollListener?.previousTotal = 0
            }

            // Update the adapter items directly
            analyzedResult.adapterItemList.forEach { item ->
                adapter.addItem(item)
            }

            // Update footer
            if (!viewModel.hasNextPage) {
                // Footer rule: with no next page, footers are removed. With a next page and no
                // footer, one item of type 102 is added. Otherwise nothing changes, so repeated
                // pages never stack footers.
                adapter.clearFooters()
            } else if (adapter.footerCount() <= 0) {
                adapter.addFooter(AdapterItem(102))
            }

        } ?: run {
            // Create the adapter on first load
            val cardListAdapter = CardListAdapter(
                context,
                analyzedResult.adapterItemList.toMutableList(),
                fragment.itemListener
            )
            if (viewModel.hasNextPage) {
                cardListAdapter.addFooter(AdapterItem(102))
            }
            fragment.musicVideoAdapter = cardListAdapter
        }

        // Set adapter
        fragment.binding.recyclerView.adapter ?: run {
            // The adapter is attached only while the RecyclerView has none, so later pages reuse
            // the adapter attached on first load.
            fragment.binding.recyclerView.adapter = fragment.musicVideoAdapter
        }

        // Update UI
        fragment.binding.recyclerView.adapter?.notifyDataSetChanged()

        if (isRefreshMode) {
            fragment.binding.recyclerView.scrollToPosition(0)
        }

        fragment.binding.recyclerView.visibility = View.VISIBLE
        fragment.hideProgress()

        // Cache data
        if (analyzedResult.fromAPI && viewModel.adapterItems.isNotEmpty()) {
            fragment.searchDefaultViewModel.cacheItems(
                viewModel.adapterItems,
                analyzedResult.isRefresh,
                analyzedResult.totalCount,
                viewModel.pageSize,
                viewModel.maxItems
            )
        } else {
            // Non-API results, or an empty item list, skip caching. The loading flag is cleared
            // here, and non-API data flagged forceAPIRefresh starts a fresh API request with a
            // reset scroll count.
            viewModel.loading = false
            if (!analyzedResult.fromAPI && analyzedResult.forceAPIRefresh) {
                fragment.scrollListener?.previousTotal = 0
                viewModel.requestMusicVideos(true)
            }
        }
    }
}
