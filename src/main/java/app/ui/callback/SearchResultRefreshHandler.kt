/*
 * When a load ends, ArtistFragment's requesting flag is cleared; if the data did not come from the
 * API but forceAPIRefresh is set, the scroll total is reset and artists are requested again with
 * true.
 */
package app.ui.callback

/**
 * ArtistFragment's observer logic run when a load has finished.
 */
internal class SearchResultRefreshHandler(
    private val fragment: ArtistFragment,
) : (Unit?) -> Unit {
    override fun invoke(unused: Unit?) {
        fragment.run {
            artistViewModel.isRequesting = false
            if (!artistViewModel.fromAPI && artistViewModel.forceAPIRefresh) {
                scrollListener?.previousTotal = 0
                artistViewModel.requestArtist(true)
            }
        }
    }
}
