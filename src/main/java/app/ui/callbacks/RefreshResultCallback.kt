package app.ui.callbacks

class RefreshResultCallback(private val output: CloudRightsFragment) : (Int?) -> Unit {

    override fun invoke(resultCode: Int?) {
        // Stops the refresh spinner first. resultCode must be non-null, since !! throws otherwise.
        output.binding.layoutBinding.swipeRefreshLayout.isRefreshing = false
        output.showServerError(resultCode!!, null)
    }
}
