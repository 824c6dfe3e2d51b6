/*
 * Stops the swipe refresh spinner when refreshing ends.
 */
package app.hilt

/**
 * 更新状態の切替
 *
 */
class RefreshingStateUpdater(private val fragment: BackupListFragment) : (Boolean?) -> Unit {
    override fun invoke(isRefreshing: Boolean?) {
        // Only false is applied; true is ignored, and null throws.
        if (!isRefreshing!!) {
            // 更新中表示の終了
            fragment.binding.swipeRefresh.isRefreshing = isRefreshing
        }
    }
}
