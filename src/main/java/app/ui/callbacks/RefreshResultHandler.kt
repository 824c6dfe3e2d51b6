/*
 * Stops the pull-to-refresh spinner, then shows the error dialog for the given code.
 */
package app.ui.callbacks

internal class RefreshResultHandler(private val owner: ComponentHostOne) : (Int) -> Unit {

    override fun invoke(v: Int) {
        owner.binding.recyclerInclude.swipeRefresh.isRefreshing = false
        owner.showErrorDialog(v, null)
    }

}
