/*
 * Handles a music video load failure by stopping refreshing, clearing the view model's loading
 * flag, and showing the empty message, then an error dialog for the code.
 */
package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel

internal class MusicVideoIntegerCallback(
    private val fragment: SearchDefaultFragment,
    private val model: MusicVideoViewModel
) : Function1<Int, Unit> {
    override fun invoke(integer: Int) {

        // Stop refreshing
        fragment.stopRefreshing()

        model.loading = false
        fragment.showEmptyMessage()

        // Display error message
        fragment.showErrorDialog(integer, null)
    }
}
