/*
 * Ends refreshing on a search error, clears the fetching flag and shows an error dialog for the
 * received code.
 */
package app.ui.callback

class SearchErrorObserver(val fragment: RecommendFragment) : (Int) -> Unit {

    override fun invoke(it: Int) {
        fragment.run {
            binding.swipeRefresh.isRefreshing = false
            viewModel.fetching = false
            stopRefreshing()
            showErrorDialog(it, null)
        }
    }
}
