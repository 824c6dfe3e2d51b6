/*
 * On each signal, clears the ranking view model's loading flag. If pages remain, it resets the
 * scroll listener's count to 0 and loads the next page.
 */
package app.ui.callback

class ScrollResetObserver(private val fragment: MyHitsRankingSearchFragment): (Unit) -> Unit {
    override fun invoke(t: Unit) {
        fragment.myHitsRankingViewModel.isLoading = false
        // 読み込みが終わっておらず続きがある場合は、スクロール状態を初期化して続きを読み込む
        if (!fragment.myHitsRankingViewModel.isFinished && fragment.myHitsRankingViewModel.canLoadMore) {
            fragment.scrollListener?.previousTotal = 0
            fragment.myHitsRankingViewModel.loadMore()
        }
    }
}
