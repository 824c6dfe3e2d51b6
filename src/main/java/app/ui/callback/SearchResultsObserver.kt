package app.ui.callback

class SearchResultsObserver(val fragment: PagedListFragment) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        with(fragment) {
            viewModel.loading = false
            // Requests the next page only when no refresh is running and more results remain.
            if (!viewModel.refreshing && viewModel.hasMore) {
                scrollListener?.previousTotal = 0
                viewModel.load(true)
            }
        }
    }
}
