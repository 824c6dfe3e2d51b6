/*
 * Hides the fragment's refresh indicator, then shows its empty message.
 */
package app.ui.callbacks

internal class ViewStateRefresher(private val fragment: FollowArtistFragment) : (Unit) -> Unit {
    override fun invoke(ignored: Unit) {
        fragment.hideRefreshing()
        fragment.showEmptyMessage()
    }
}
