package app.ui.callback

/**
 * After the BGM tab's list was stored: loading ends, and a list shown from storage that is due for
 * a refresh is loaded again from the API.
 */
class SearchResultsObserver(val fragment: SearchBgmFragment) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        with(fragment) {
            bgmViewModel.isLoading = false
            // Requests the list again only when it did not come from the API and is out of date.
            if (!bgmViewModel.fromAPI && bgmViewModel.forceAPIRefresh) {
                scrollListener?.previousTotal = 0
                bgmViewModel.load(true)
            }
        }
    }
}
