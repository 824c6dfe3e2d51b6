/*
 * Stops the fragment's swipe-refresh spinner whenever a Unit event arrives.
 */
package app.ui.callbacks

class RefreshStopHandler(private val fragment: ComponentHostOne
) : Function1<Unit, Unit> {
    override operator fun invoke(it: Unit) {
        fragment.binding.recyclerInclude.swipeRefresh.isRefreshing = false
    }
}
