package app.ui.callback

import com.ixvano.android.dhits.ui.viewmodel.ArtistViewModel

/**
 * An artist request that failed: the refresh stops, the request flag clears so the list can be
 * requested again, and the error is shown over the no-results message.
 */
internal class ArtistObserver(private val fragment: ArtistFragment, private val viewModel: ArtistViewModel) : (Int?) -> Unit {
    override fun invoke(code: Int?) {
        fragment.resetRefreshing()
        viewModel.isRequesting = false
        fragment.showNoResultsMessage()
        code?.let { fragment.showErrorDialog(it, null) }
    }
}
