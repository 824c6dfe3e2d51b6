/*
 * Sets the fragment's refreshing flag to false when invoked.
 */
package app.ui.callbacks

class ClearFlagAction(
    private val fragment: FavoriteVideoFragment
) : (kotlin.Unit) -> Unit {
    override fun invoke(result: Unit) {
        fragment.isRefreshing = false
    }
}
