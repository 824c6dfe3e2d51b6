package app.ui

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel

class VideoProgramObserver(
    val fragment: SearchVideoProgramFragment,
    val viewModel: VideoProgramViewModel,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // The value is the request's error code; anything else is ignored.
        val errorCode = p1 as? Int ?: return
        fragment.run {
            // Hiding progress is posted to the handler. If handler is null, it does not happen.
            handler?.post { hideProgress() }
            stopRefreshing()
            this@VideoProgramObserver.viewModel.isLoading = false
            showErrorDialog(errorCode, null)
            context?.let {
                // The placeholder is added only to an empty list, so repeated errors never add a
                // second one.
                if (viewModel.items.isEmpty()) {
                    // 表示するデータが一件もなかった場合の処理
                    val errorItem = AdapterItem(297)
                    errorItem.put("message", it.getString(R.string.empty_common))
                    viewModel.hasMore = false
                    viewModel.itemsState.value = Pair(mutableListOf(errorItem), true)
                }
            }
        }
    }
}
