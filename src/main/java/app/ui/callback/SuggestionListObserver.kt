/*
 * Refills the existing SearchAdapter when suggestions arrive for a non-empty keyword. History
 * items come first, then the suggestions, followed by one full notify.
 */
package app.ui.callback

import android.text.TextUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.SearchInputViewModel

class SuggestionListObserver(
    private val fragment: SearchInputFragment,
    private val viewModel: SearchInputViewModel
) : Function1<List<AdapterItem>?, Unit> {

    override fun invoke(suggestions: List<AdapterItem>?) {
        // Nothing happens for null or empty suggestions, or while fragment.searchAdapter is still
        // null.
        if (suggestions.isNullOrEmpty() || fragment.searchAdapter == null) {
            return
        }

        val keyword = viewModel.keyword
        if (!TextUtils.isEmpty(keyword)) {
            fragment.searchAdapter?.clear()

            // First add the view model's history items
            fragment.searchAdapter?.addItems(viewModel.historyItems)

            // Then add suggestion items
            fragment.searchAdapter?.addItems(suggestions)

            fragment.searchAdapter?.notifyDataSetChanged()
        }
    }
}
