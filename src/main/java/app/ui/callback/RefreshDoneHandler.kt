/*
 * Stops the swipe-refresh indicator and then calls showEmptyMessageIfNeeded; the Int argument is
 * not used.
 */
package app.ui.callback

/** リフレッシュ完了イベントハンドラ。 */
class RefreshDoneHandler(val owner: MyHitsRankingSearchFragment) : (Int?) -> Unit {
    override fun invoke(event: Int?) {
        owner.binding.swipeRefresh.isRefreshing = false
        owner.showEmptyMessageIfNeeded()
    }
}
