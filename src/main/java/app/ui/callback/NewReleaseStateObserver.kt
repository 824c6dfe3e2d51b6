/*
 * Applies a parsed new-release page to the fragment's list. It returns early when the context,
 * result or view is missing, and shows the empty message when there are no programs at all.
 * Otherwise it either clears and refills or appends to the existing ProgramListAdapter, or creates
 * the adapter on first load. It then attaches the list and shows it in place of the menu. API
 * results go to searchDefaultViewModel for caching, and other results clear the loading flag.
 */
package app.ui.callback

import android.view.View
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.NewReleaseViewModel
import app.adapter.ProgramListAdapter

class NewReleaseStateObserver(private val fragment: NewReleaseFragment) : Function1<NewReleaseViewModel.AnalyzeJsonData?, Unit> {
    override fun invoke(analyzedResult: NewReleaseViewModel.AnalyzeJsonData?) {
        // Exit early if there is no context, no result or no binding
        val context = fragment.context
        if (context == null || analyzedResult == null || fragment._binding == null) {
            return
        }

        // Handle empty states early
        if (fragment.viewModel.programs.isEmpty() && analyzedResult.adapterItemList.isEmpty()) {
            // The empty message appears only when the view model has no programs and this page
            // adds none. An empty follow-up page still reaches the footer update below.
            fragment.hideProgress()
            fragment.showEmptyMessage()
            return
        }

        // Remove the message item if present
        fragment.newReleaseAdapter?.let { adapter ->
            if (adapter.itemCount > 0 &&
                adapter.getItemViewType(0) == 297) {
                fragment.hideMessage()
            }
        }

        val isRefreshMode = analyzedResult.isRefresh

        // Update adapter or create it
        fragment.newReleaseAdapter?.let { adapter ->
            if (isRefreshMode) {
                // A refresh empties the adapter and sets previousTotal back to 0, so the scroll
                // listener counts from the new, empty list.
                adapter.clear()
                fragment.scrollListener?.previousTotal = 0
            }

            // Update the adapter items directly
            analyzedResult.adapterItemList.forEach { item ->
                adapter.addItem(item)
            }

            // Update footer
            if (!fragment.viewModel.hasNextPage) {
                // With no next page, every footer is removed. With a next page, one type 102
                // footer is added only if none exists, so at most one footer is added per call.
                adapter.clearFooters()
            } else if (adapter.footerCount() <= 0) {
                adapter.addFooter(AdapterItem(102))
            }

        } ?: run {
            // Create the adapter on first load
            val itemAdapter = ProgramListAdapter(
                context,
                analyzedResult.adapterItemList.toMutableList(),
                false,
                fragment.itemListener
            )
            if (fragment.viewModel.hasNextPage) {
                itemAdapter.addFooter(AdapterItem(102))
            }
            fragment.newReleaseAdapter = itemAdapter
        }

        // Set adapter
        fragment.binding.recyclerView.adapter ?: run {
            // Assigned only when the RecyclerView has no adapter yet, so subsequent pages keep
            // using the first one.
            fragment.binding.recyclerView.adapter = fragment.newReleaseAdapter
        }

        // Update UI
        fragment.binding.recyclerView.adapter?.notifyDataSetChanged()

        if (isRefreshMode) {
            fragment.binding.recyclerView.scrollToPosition(0)
        }

        fragment.binding.recyclerView.visibility = View.VISIBLE
        // The menu list is hidden whenever results are displayed.
        fragment.binding.recyclerViewMenu.visibility = View.GONE
        fragment.hideProgress()


        // Cache data
        if (analyzedResult.fromApi && fragment.viewModel.programs.isNotEmpty()) {
            fragment.searchDefaultViewModel.cacheItems(
                fragment.viewModel.programs,
                analyzedResult.isRefresh,
                analyzedResult.totalCount,
                fragment.viewModel.initialLoadCount,
                fragment.viewModel.loadMoreCount
            )
        } else {
            // This branch runs for non-API data or an empty program list. It skips caching and
            // clears isLoading. Non-API data marked forceAPIRefresh then resets the scroll count
            // and re-requests from the API.
            fragment.viewModel.isLoading = false
            if (!analyzedResult.fromApi && analyzedResult.forceAPIRefresh) {
                fragment.scrollListener?.previousTotal = 0
                fragment.viewModel.requestNewReleases(true)
            }
        }
    }
}
