package app.ui

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel

class VideoProgramObserver(
    val fragment: ProgramListFragment3,
    val viewModel: VideoProgramViewModel,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        // The value must be an Int error code. Anything else throws ClassCastException.
        val errorCode = (p1 as Int)
        fragment.run {
            // Hiding progress and clearing loadingFlg are posted to the handler. If handler is
            // null, neither happens.
            handler?.post { hideProgress() }
            this@VideoProgramObserver.viewModel.isLoading = false
            showErrorDialog(errorCode, null)
            context?.let {
                // The placeholder is added only to an empty list, so repeated errors never add a
                // second one.
                if (programViewModel.items.isEmpty()) {
                    // 表示するデータが一件もなかった場合の処理
                    val errorItem = AdapterItem(297)
                    errorItem.put("message", it.getString(R.string.empty_common))
                    programViewModel.items.add(errorItem)
                    handler?.post { programViewModel.loadingFlg = false }
                }
            }
        }
    }
}
