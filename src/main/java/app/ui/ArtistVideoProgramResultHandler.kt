package app.ui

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
        // Hiding the loading view is posted, so it runs after this call returns; with no uiHandler
        // it is skipped.
        fragment.uiHandler?.post { fragment.showLoadingDataView(false) }
        fragment.showErrorDialog(errorCode, null)
        val context = fragment.context
        // The placeholder row is added only when the list is still empty, so earlier loaded items
        // are kept. Without a context nothing is added.
        @Suppress("SENSELESS_COMPARISON")
        if (context != null && fragment.viewModel.items.isEmpty()) {
            val item = AdapterItem(297)
            item["message"] = context.getString(R.string.empty_common)
            fragment.viewModel.items.add(item)
            // The adapter switch is also posted and is skipped when contentAdapter is null.
            fragment.uiHandler?.post {
                fragment.contentAdapter?.let { adapter ->
                    adapter.setContentType(BaseFragmentAdapter.TYPE_ERROR)
                    fragment.setContentAdapter(adapter)
                    adapter.setCaution(context.getString(R.string.empty_common))
                    adapter.setHasMore(false)
                    adapter.notifyBinderChanged()
                }
            }
        }
    }
}
