/*
 * Stops the swipe refresh indicator and the refreshing state and clears fetching, ignoring the
 * received integer.
 */
package app.ui.callback

class SearchRefreshObserver(val fragment: RecommendFragment) : (Int) -> Unit {

    override fun invoke(it: Int) {
        fragment.run {
            binding.swipeRefresh.isRefreshing = false
            stopRefreshing()
            viewModel.fetching = false
        }
    }
}
