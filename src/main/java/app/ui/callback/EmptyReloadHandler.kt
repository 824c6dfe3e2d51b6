package app.ui.callback

/** 再読み込みハンドラ。 */
class EmptyReloadHandler(val owner: GenerationFragment) : (Unit?) -> Unit {
    override fun invoke(unit: Unit?) {
        // Loading clears on every event, even when no request follows.
        owner.viewModel.isLoading = false
        // Reloads from the API only when stored data due for a refresh is shown, after zeroing previousTotal.
        if (!owner.viewModel.isRequesting && owner.viewModel.hasMore) {
            val listener = owner.scrollListener
            listener?.previousTotal = 0
            owner.viewModel.requestItems(true)
        }
    }
}
