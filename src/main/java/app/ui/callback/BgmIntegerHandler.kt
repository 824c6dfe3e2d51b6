/*
 * Reacts to an error code by stopping the fragment's refresh, clearing bgmViewModel's loading
 * flag, showing the empty message and then the server error.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.BgmViewModel

class BgmErrorHandler(
    val bgmFragment: SearchBgmFragment,
    val bgmViewModel: BgmViewModel
) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        with(bgmFragment) {
            stopRefreshing()
            bgmViewModel.isLoading = false
            showEmptyMessage()
            showServerError(errorCode, null)
        }
    }
}
