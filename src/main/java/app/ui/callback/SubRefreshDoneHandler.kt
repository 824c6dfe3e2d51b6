/*
 * Stops the swipe-refresh indicator and then calls postEmptyMessage; the Int argument is not used.
 */
package app.ui.callback

/** リフレッシュ完了イベントハンドラ。 */
class SubRefreshDoneHandler(val owner: ProgramRankingFragment) : (Int?) -> Unit {
    override fun invoke(event: Int?) {
        owner.binding.swipeRefresh.isRefreshing = false
        owner.postEmptyMessage()
    }
}
