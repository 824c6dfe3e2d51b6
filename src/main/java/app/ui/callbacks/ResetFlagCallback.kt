package app.ui.callbacks

/**
 * Clears the fragment's isRefreshing flag on every call, ignoring the input.
 */
class ResetFlagCallback(private val fragment: FavoriteVideoFragment) : (Unit) -> Unit {
    override fun invoke(unused: Unit) {
        fragment.isRefreshing = false
    }
}
