/*
 * Shows the error dialog for the code. Then, if the fragment still has an activity and no results
 * exist, it adds one type-297 item holding the empty-search message and notifies on the UI thread.
 */
package app.ui.callback

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

/**
 * 検索APIレスポンス取得後の表示処理
 *
 * @property fragment SearchResultFragment
 */
class ResultCodeHandler(val fragment:SearchResultFragment): (Int) -> Unit {
    override fun invoke(resultCode: Int) {
        fragment.showErrorDialog(resultCode, null)
        val activity = fragment.activity ?: return
        if (fragment.searchViewModel.results.isEmpty()) {
            val item = AdapterItem(297)
            val string = fragment.requireContext().getString(R.string.empty_search)
            item["message"] = string
            fragment.searchViewModel.results.add(item)
            activity.runOnUiThread(Runnable { fragment.searchViewModel.notifyChange() })
        }
    }
}
