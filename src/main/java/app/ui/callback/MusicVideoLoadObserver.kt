/*
 * When a request completes, this clears the loading flag. If the data did not come from the API
 * but forceAPIRefresh is set, it resets the scroll count and requests again.
 */
package app.ui.callback

class MusicVideoLoadObserver(
    private val fragment: SearchDefaultFragment
) : Function1<Unit, Unit> {

    override fun invoke(trigger: Unit) {
        // Request has completed
        fragment.viewModel.loading = false

        if (!fragment.viewModel.fromAPI && fragment.viewModel.forceAPIRefresh) {
            // Reset scroll position
            fragment.scrollListener?.previousTotal = 0

            // Start new request
            fragment.viewModel.requestMusicVideos(true)
        }
    }
}
