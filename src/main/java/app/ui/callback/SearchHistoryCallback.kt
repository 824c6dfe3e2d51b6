/*
 * Reacts to SearchAdapter events. Clicking an item of type 284 or 285 searches for its keyword.
 * Clearing deletes every stored search condition, empties both in-memory history lists, then
 * refreshes. Deleting one row removes its stored condition and the entry at that position from
 * both lists.
 */
package app.ui.callback

import app.adapter.SearchAdapter
import app.util.AppPreferences
import com.ixvano.android.dhits.data.AdapterItem

class SearchHistoryCallback(private val fragment: SearchInputFragment) : SearchAdapter.SearchListener {

    override fun onHistoryItemClick(adapterItem: AdapterItem?) {
        if (adapterItem == null) {
            return
        }
        when (adapterItem.type) {
            284,
            285 -> {
                val keyword = adapterItem["keyword"].toString()
                fragment.search(keyword)
            }
        }
    }

    override fun onClearHistory() {
        // Clear all search history from database first
        val searchViewModel = fragment.viewModel
        searchViewModel.preferenceUseCase.preferenceRepository.deleteAllSearchCondition()
        // Both lists are emptied. The searchHistory value is cleared only when it is actually a
        // MutableList.
        searchViewModel.historyItems?.clear()
        (searchViewModel.searchHistory.value as? MutableList<AdapterItem>)?.clear()

        // Refresh UI
        fragment.viewModel.refresh()
    }

    override fun onDeleteItem(position: Int, adapterItem: AdapterItem?) {
        if (adapterItem == null) {
            return
        }
        val context = fragment.context ?: return

        // Handle null keyword properly
        val keyword = adapterItem["keyword"] as String?
        if (keyword != null) {
            fragment.viewModel.preferenceUseCase.preferenceRepository.deleteSearchCondition(keyword)
        }

        // Remove from both the ViewModel data lists
        val viewModel = fragment.viewModel
        (viewModel.searchHistory.value as? MutableList<AdapterItem>)?.removeAt(position)
        // Removing by the same position relies on both lists keeping rows in the adapter's order.
        viewModel.historyItems?.removeAt(position)

        // Update the adapter with the modified data
        val adapter = fragment.binding.toolbarBinding.recyclerView.adapter
        adapter?.notifyDataSetChanged()

        // Check if all lists are empty and refresh UI accordingly
        val hasHistory = viewModel.keywordHistory.value?.isNotEmpty() == true
        val hasRecommended = viewModel.recommendedKeywords.value?.isNotEmpty() == true

        // The view model refreshes only once neither keyword history nor recommended keywords have
        // entries left.
        if (!hasHistory && !hasRecommended) {
            viewModel.refresh()
        }
    }
}
