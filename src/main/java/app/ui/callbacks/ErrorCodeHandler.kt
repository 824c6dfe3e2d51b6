/*
 * Reports an error code only while the fragment's handler is non-null. It stops refreshing, shows
 * the error dialog, and then shows the empty message.
 */
package app.ui.callbacks

public class ErrorCodeHandler(
    private val fragment: FavoriteMusicFragment,
) : Function1<Int, Unit> {
    override fun invoke(errorCode: Int) {
        if (fragment.handler != null) {
            fragment.binding.swipeRefresh.isRefreshing = false

            fragment.refreshing = false
            fragment.showErrorDialog(errorCode, null)
            fragment.showEmptyMessage()
        }
    }
}
