/*
 * Stops the My Hits screen's refresh spinner whenever a result arrives, ignoring its value.
 */
package app.ui.callbacks

class RefreshObserver(private val fragment: MyHitsFragment) : (Unit?) -> Unit {
    override fun invoke(data: Unit?) {
        fragment.binding.swipeRefresh.isRefreshing = false
    }
}
