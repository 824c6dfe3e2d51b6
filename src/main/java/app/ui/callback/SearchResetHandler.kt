/*
 * Resets the scroll counter and the memory data only when the view model is idle and can load
 * more; the refreshing flag is always cleared.
 */
package app.ui.callback

/**
 * 読み込み中でなく続きを読み込める場合、スクロール状態とデータをリセットする
 */
class SearchResetHandler(private val fragment: MemoryFragment) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        with(fragment) {
            if (!memoryViewModel.isLoading && memoryViewModel.canLoadMore) {
                scrollListener?.previousTotal = 0 // 読み込み再開
                memoryViewModel.reset()
            }
            memoryViewModel.isRefreshing = false
        }
    }

}
