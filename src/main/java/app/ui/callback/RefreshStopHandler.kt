/*
 * Stops the swipe-refresh indicator and then calls updateLoadingState; the Int argument is not
 * read.
 */
package app.ui.callback

/** リフレッシュ停止イベントハンドラ。 */
class RefreshStopHandler(val owner: MemoryFragment) : (Int?) -> Unit {
    override fun invoke(unit: Int?) {
        owner.binding.swipeRefresh.isRefreshing = false
        owner.updateLoadingState()
    }
}
