/*
 * Handles an empty result by showing the server error for the code and stopping the swipe-refresh
 * spinner. While a context is available, it also shows the common empty message.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

class EmptyResultHandler(
    private val fragment: MusicListFragment
):Function1<Int, Unit> {

    override operator fun invoke(errorCode: Int) {
        fragment.showServerError(errorCode, null)
        fragment.binding.recyclerInclude.swipeRefresh.isRefreshing = false
        fragment.context?.run {
            val message = getString(R.string.empty_common)
            fragment.updateMessage(message)
        }
    }
}
