/*
 * Routes SearchAdapter events back into LibrarySearchFragment: tapping a keyword item of type 284
 * or 285 opens results for its text. Clearing or deleting removes entries both from stored
 * preferences and from the view model's searchWords list, which the fragment's adapter also
 * displays. When a removal leaves that list null or empty, showEmptyHistory installs the
 * empty-history message. A deleted item without a keyword changes nothing.
 */
package app.ui.callbacks

import app.adapter.SearchAdapter
import com.ixvano.android.dhits.data.AdapterItem

class SearchHistoryAdapterListener(private val output: LibrarySearchFragment) : SearchAdapter.SearchListener {

    override fun onHistoryItemClick(item: AdapterItem?) {
        val type = item?.type
        if (type == 284 || type == 285) {
            val data = item?.get("keyword")
            if (data != null) {
                val text = data.toString()
                output.openSearchResult(text)
            }
        }
    }

    override fun onClearHistory() {
        output.viewModel.preferenceUseCase.preferenceRepository.deleteAllSearchCondition()
        output.viewModel.searchWords?.clear()
        output.viewModel.searchWords = null
        output.showEmptyHistory()
    }

    override fun onDeleteItem(position: Int, item: AdapterItem?) {
        val word = item?.get("keyword") as String?
        if (word != null) {
            output.viewModel.preferenceUseCase.preferenceRepository.deleteSearchCondition(word)
        } else {
            return
        }
        output.viewModel.searchWords?.removeAt(position)
        if (output.viewModel.searchWords != null) {
            val adapter = output.binding.toolbarBinding.recyclerView.adapter
            adapter?.notifyDataSetChanged()
        }
        if (output.viewModel.searchWords == null || output.viewModel.searchWords?.isEmpty() == true) {
            output.showEmptyHistory()
        }
    }
}
