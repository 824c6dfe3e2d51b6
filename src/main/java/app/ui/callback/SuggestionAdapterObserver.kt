/*
 * Rebuilds the SearchAdapter each time a suggestion list arrives. With no keyword it refreshes the
 * view model and adds a footer of type 106. Otherwise it debounces suggestion requests through a
 * main-looper Handler kept on the fragment.
 */
package app.ui.callback

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.adapter.SearchAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.SearchInputViewModel

class SuggestionAdapterObserver(private val fragment: SearchInputFragment,
                                private val viewModel: SearchInputViewModel)
    : Function1<List<AdapterItem>?, Unit> {

    override fun invoke(suggestions: List<AdapterItem>?) {
        fragment.searchAdapter = SearchAdapter(
            fragment.requireContext(), suggestions, viewModel.keyword, SearchHistoryCallback(fragment))

        if (TextUtils.isEmpty(viewModel.keyword)) {
            viewModel.refresh()
            fragment.searchAdapter?.addFooter(AdapterItem(106))
        } else {
            // The keyword is captured now, so the delayed request uses the value seen at this
            // moment.
            val keyword = viewModel.keyword

            // Cancel any pending callbacks
            if (fragment.suggestionHandler == null) {
                fragment.suggestionHandler = Handler(Looper.getMainLooper())
            } else {
                // removeCallbacksAndMessages(null) drops every pending request, so rapid changes
                // send only the last keyword that stays unchanged for 1000 ms.
                fragment.suggestionHandler?.removeCallbacksAndMessages(null)
            }

            // Run the delayed task for the keyword after one second
            fragment.suggestionHandler?.postDelayed({ fragment.requestSuggestions(keyword) }, 1000)
        }

        fragment.binding.toolbarBinding.recyclerView.adapter = fragment.searchAdapter
        fragment.binding.toolbarBinding.recyclerView.adapter?.notifyDataSetChanged()
    }
}
