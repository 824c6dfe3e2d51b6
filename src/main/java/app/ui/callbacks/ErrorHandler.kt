/*
 * Shows a server error for the code, stops the refresh spinner and shows the empty message.
 */
package app.ui.callbacks

public class ErrorHandler(
    private val fragment: FavoriteMusicFragment,
) : Function1<Int, Unit> {
    override fun invoke(errorCode: Int) {
        fragment.showServerError(errorCode, null)
        fragment.binding.swipeRefresh.isRefreshing = false
        fragment.showEmptyMessage()
    }
}
