/*
 * When a request completes, this clears isLoading. If the data did not come from the API but
 * forceApiRefresh is set, it resets the scroll count and requests new releases again.
 */
package app.ui.callback

class NewReleaseLoadObserver(private val fragment: NewReleaseFragment)
    : Function1<Unit, Unit> {

    override fun invoke(trigger: Unit) {
        // Request has completed
        fragment.viewModel.isLoading = false

        if (!fragment.viewModel.fromApi && fragment.viewModel.forceApiRefresh) {
            // Reset scroll position
            fragment.scrollListener?.previousTotal = 0

            // Start new request
            fragment.viewModel.requestNewReleases(true)
        }
    }
}
