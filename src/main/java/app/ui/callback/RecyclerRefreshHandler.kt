/*
 * Clears hasNextPage; only if the data is not from the API and forceApiRefresh is set does it
 * reset the scroll total and reload.
 */
package app.ui.callback

internal class RecyclerRefreshHandler(private val fragment: RecommendFragment) : (Unit?) -> Unit {
    override fun invoke(refresh: Unit?) {
        fragment.viewModel.hasNextPage = false
        if (!fragment.viewModel.fromApi && fragment.viewModel.forceApiRefresh) {
            fragment.scrollListener?.previousTotal = 0
            fragment.viewModel.reload()
        }
    }
}
