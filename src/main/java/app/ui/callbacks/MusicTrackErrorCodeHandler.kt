/*
 * Handles a server error code for the track list: it reports the code, shows an empty message
 * chosen by the code, and stops the swipe-refresh spinner.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

/**
 * エラーコード出力
 */
class MusicTrackErrorCodeHandler(
    private val fragment: MusicTrackFragment
) : (Int) -> Unit {

    override fun invoke(integer: Int) {
        fragment.showServerError(integer, null)
        // -110 and -111 both show the not-logged-in message; any other code, e.g. -1, shows the
        // common empty message.
        if (integer == -110) {
            fragment.context?.let {
                val dialogText = it.getString(R.string.empty_non_login)
                fragment.showMessage(dialogText)
            }
        } else if (integer == -111) {
            fragment.context?.let {
                val dialogText = it.getString(R.string.empty_non_login)
                fragment.showMessage(dialogText)
            }
        } else {
            fragment.context?.let {
                val dialogText = it.getString(R.string.empty_common)
                fragment.showMessage(dialogText)
            }
        }
        fragment.binding.swipeRefresh.isRefreshing = false
    }
}
