/*
 * Applies a parsed page of programs to the fragment's list. When both the view model and the page
 * hold no items, it shows the empty message. Otherwise it fills or builds the ProgramListAdapter
 * and attaches it if needed. It then either forwards API data to the search view model, or ends
 * loading and may start a fresh load.
 */
package app.ui.callback

import android.view.View
import app.adapter.ProgramListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel

class GenerationResultHandler(
    val fragment: GenerationFragment
) : Function1<GenerationViewModel.AnalyzeJsonData?, Unit> {
    override fun invoke(data: GenerationViewModel.AnalyzeJsonData?) {
        val activity = fragment.context ?: return
        // Returns without touching the UI when the fragment has no context, the data is null or
        // emptyRecyclerView is null.
        if (data == null || fragment.emptyRecyclerView == null) {
            return
        }

        if (fragment.viewModel.programItems.isEmpty() && data.adapterItemList.isEmpty()) {
            fragment.hideProgress()
            fragment.showEmptyMessage()
        } else {
            var adapter: ProgramListAdapter? = fragment.itemAdapter
            if (adapter != null) {
                val itemCount = adapter.itemCount
                if (itemCount > 0) {
                    val itemViewType = adapter.getItemViewType(0)
                    // A row of view type 297 at position 0 is cleared through removeEmptyMessage
                    // before new items are added.
                    if (itemViewType == 297) {
                        fragment.removeEmptyMessage()
                    }
                }
            }
            adapter = fragment.itemAdapter
            val refresh = data.isRefresh
            if (adapter != null) {
                // On refresh the adapter is emptied and previousTotal is reset, so this page
                // replaces the list instead of extending it.
                if (refresh) {
                    adapter.clear()
                    fragment.scrollListener?.previousTotal = 0
                }
                for (item in data.adapterItemList) {
                    adapter.addItem(item)
                }
                // Footers follow isFirstLoad. They are removed when it is false, and a single
                // type-102 footer is added only when it is true and none exists, so repeat pages
                // add no duplicate.
                if (!fragment.viewModel.isFirstLoad) {
                    adapter.clearFooters()
                } else if (adapter.footerCount() <= 0) {
                    adapter.addFooter(AdapterItem(102))
                }
            } else {
                // The adapter is built from a copy of the page's item list.
                val newAdapter = ProgramListAdapter(
                    activity,
                    ArrayList(data.adapterItemList),
                    false,
                    fragment.itemClickListener
                )
                if (fragment.viewModel.isFirstLoad)
                    newAdapter.addFooter(AdapterItem(102))
                fragment.itemAdapter = newAdapter
            }
            // The RecyclerView adapter is set only when none is attached; notifyDataSetChanged
            // then redraws whichever adapter is attached.
            if (fragment.binding.recyclerView.adapter == null) {
                fragment.binding.recyclerView.adapter = fragment.itemAdapter
            }
            fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
            if (refresh) {
                fragment.binding.recyclerView.scrollToPosition(0)
            }

            fragment.binding.recyclerView.visibility = View.VISIBLE
            fragment.binding.recyclerViewMenu.visibility = View.GONE
            fragment.hideProgress()
            val fromApi = data.fromApi
            // API data with a non-empty item list goes to the search view model and leaves
            // isLoading unchanged here. All other cases clear isLoading.
            if (fromApi && fragment.viewModel.programItems.isNotEmpty()) {
                val viewModel = fragment.searchViewModel
                viewModel.updateSearchData(
                    fragment.viewModel.programItems,
                    data.isRefresh,
                    data.json,
                    fragment.viewModel.fetchLimit,
                    fragment.viewModel.refreshLimit
                )
            } else {
                fragment.viewModel.isLoading = false
                // Non-API data flagged forceApiRefresh resets previousTotal and then calls
                // loadPrograms(true).
                if (!fromApi && data.forceApiRefresh) {
                    fragment.scrollListener?.previousTotal = 0
                    fragment.viewModel.loadPrograms(true)
                }
            }
        }
    }
}
