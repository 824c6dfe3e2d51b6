/*
 * Reacts to an artist load error code by stopping refreshing and showing the no-results message.
 */
package app.ui.callback

internal class IntegerCallback(private val fragment: ArtistFragment) : Function1<Int?, Unit> {
    override fun invoke(integer: Int?) {

        // Stop refreshing
        fragment.resetRefreshing()

        // Display message
        fragment.showNoResultsMessage()
    }
}
