/*
 * Handles an error code for the program history video screen. It reports the code as a server
 * error, then shows either a login toast or the licence message, and always stops the
 * swipe-refresh spinner at the end.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryVideoViewModel

class HistoryResultHandler(
    private val owner: ProgramHistoryVideoFragment,
    private val model: ProgramHistoryVideoViewModel
) : (Int) -> Unit {
    override fun invoke(code: Int) {
        owner.apply {
            showServerError(code, null)
            // Only codes -110 and -111 can lead to the login toast, and only while the video
            // licence flag is set; every other case shows the licence message.
            if (code == -110 || code == -111) {
                if (model.preferenceUseCase.preferenceRepository.videoLicenceFlag) {
                    context?.let {
                        showToast(it.getString(R.string.empty_non_login))
                    }
                } else {
                    showLicenceMessage()
                }
            } else {
                showLicenceMessage()
            }
            binding.swipeRefresh.isRefreshing = false
        }
    }
}
