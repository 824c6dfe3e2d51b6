/*
 * On each count change, whatever its value, the fragment stops refreshing, shows its empty message
 * and clears the view model's loading flag.
 */
package app.ui.callback

/**
 * NewReleaseFragment's count observer logic.
 */
internal class CountChangedHandler(
    private val fragment: NewReleaseFragment,
) : (Int?) -> Unit {
    override fun invoke(length: Int?) {
        fragment.run {
            hideRefreshing()
            showEmptyMessage()
            newReleaseViewModel.isLoading = false
        }
    }
}
