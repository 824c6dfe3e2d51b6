/*
 * Shows the search view model's current results. On the first call it builds a SearchResultAdapter
 * over the results with a type-109 footer and attaches it to the toolbar's RecyclerView. On each
 * call it adds a type-297 item when the results are empty, then redraws the list.
 */
package app.ui.callback

import app.adapter.SearchResultAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.SearchViewModel

class SearchResultHandler(
    val fragment: SearchResultFragment,
    val viewModel: SearchViewModel
) : Function1<Unit, Unit> {
    override fun invoke(ignored: Unit) {
        if (fragment.adapter == null) {
            fragment.adapter = SearchResultAdapter(
                fragment.requireContext(),
                fragment.searchViewModel.results,
                fragment.searchViewModel.keyword,
                fragment.searchListener
            ).also {
                it.addFooter(AdapterItem(109))
                fragment.binding.toolbarBinding.recyclerView.adapter = it
            }
        }

        if (viewModel.results.isEmpty()) {
            val item = AdapterItem(297)
            // Once added, this message item makes the results non-empty, so later calls add no
            // second one.
            item["message"] = fragment.requireContext().getString(R.string.empty_search)
            viewModel.results.add(item)
        }

        fragment.binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()
    }
}
