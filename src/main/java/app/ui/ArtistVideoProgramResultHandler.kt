/*
 * Handles a failed load of related videos and programs. It stops the refresh indicator and shows
 * the error dialog for the code. When the view model holds no items yet, it also replaces the list
 * with a single message card.
 */
package app.ui

import app.adapter.CardListAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel

/**
 * 関係PV/番組 取得エラー処理
 * @param fragment 呼び出し元フラグメントのインスタンス
 */
class ArtistVideoProgramResultHandler(
    private val fragment: ArtistVideoProgramFragment,
    private val viewModel: ArtistVideoProgramViewModel,
) : Function1<Int, Unit> {
    override fun invoke(errorCode: Int) {
        // The stop is posted through the fragment's handler; with a null handler it is skipped.
        fragment.handler?.post { fragment.stopRefreshing() }
        fragment.showErrorDialog(errorCode, null)
        val context = fragment.context
        // With nothing shown yet, the list shows "nothing found".
        if (context != null && viewModel.items.isEmpty()) {
            val item = AdapterItem(297)
            item["message"] = context.getString(R.string.empty_common)
            // This is cleared before the post, so it is already false when the placeholder list is
            // shown.
            viewModel.hasNextPage = false
            fragment.handler?.post {
                val adapter = CardListAdapter(context, mutableListOf(item), ProgramItemListener(fragment))
                // The view model's items and the new adapter both hold only the message item, so
                // the model matches what is displayed.
                viewModel.items = mutableListOf(item)
                fragment.showAdapter(adapter)
            }
        }
    }
}
