/*
 * Ends a fetch: stops the swipe-refresh spinner, hides progress and clears the view model's
 * isFetching flag.
 */
package app.ui.callback

class RefreshDoneObserver(private val fragment: SearchRecommendArtistFragment) : Function1<Unit, Unit> {
    override fun invoke(v: Unit) {
        fragment.binding.swipeRefresh.isRefreshing = false
        fragment.hideProgress()
        fragment.recommendViewModel.isFetching = false
    }
}
