/*
 * Clears the view model's fetching flag. If the data did not come from the API and a refresh is
 * forced, it resets the scroll count and reloads artists.
 */
package app.ui.callback

class ScrollResetCallback(val fragment: SearchRecommendArtistFragment) : Function1<Unit, Unit> {
    override fun invoke(p1: Unit) {
        fragment.recommendViewModel.isFetching = false
        if (!fragment.recommendViewModel.fromApi && fragment.recommendViewModel.forceApiRefresh) {
            fragment.scrollListener?.previousTotal = 0
            fragment.recommendViewModel.loadArtists()
        }
    }
}
