/*
 * Clears the ranking view model's loading flag. When no request is in progress and hasMore is
 * true, it also sets previousTotal to zero and calls requestRanking.
 */
package app.ui.callback

/** 再読み込みハンドラ。 */
class SubEmptyReloadHandler(val owner: ProgramRankingFragment) : (Unit?) -> Unit {
    override fun invoke(unit: Unit?) {
        val rankingViewModel = owner.rankingViewModel
        rankingViewModel.isLoading = false
        if (!rankingViewModel.isRequesting && rankingViewModel.hasMore) {
            val listener = owner.scrollListener
            listener?.previousTotal = 0
            rankingViewModel.requestRanking()
        }
    }
}
