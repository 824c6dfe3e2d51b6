package app.ui.callback

/**
 * Only non-null values reach the binding; a null value leaves the current flag as it was.
 */
class FlagObserver(private val fragment: ArtistFragment) : Function1<Boolean?, Unit> {
    override fun invoke(flag: Boolean?) {
        flag?.let {
            // The flag shows the list's loading indicator.
            fragment.binding.swipeRefresh.isRefreshing = it
        }
    }
}
