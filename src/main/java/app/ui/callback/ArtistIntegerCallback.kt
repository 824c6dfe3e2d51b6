/*
 * Handles a new-release load failure by stopping the refresher, clearing the loading flag, and
 * showing the empty message and an error dialog for the code.
 */
package app.ui.callback

internal class ArtistIntegerCallback(private val fragment: NewReleaseFragment) : Function1<Int, Unit> {
    override fun invoke(integer: Int) {

        // Stop refresher
        fragment.hideRefreshing()

        fragment.newReleaseViewModel.isLoading = false
        fragment.showEmptyMessage()

        // Display error dialog
        fragment.showErrorDialog(integer, null)
    }
}
