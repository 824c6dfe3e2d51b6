/*
 * Reports an error code on the favourite-video screen, stops its refresh spinner and shows the
 * licence message.
 */
package app.ui.callbacks

class ErrorObserver(private val fragment: FavoriteVideoFragment) : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
        fragment.showServerError(errorCode, null)
        fragment.binding.swipeRefresh.isRefreshing = false
        fragment.showLicenceMessage()
    }
}
