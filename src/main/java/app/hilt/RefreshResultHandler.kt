package app.hilt

/**
 * Non-null historyItems count as success and stops the refresh spinner. Otherwise result is shown
 * as an error code and the spinner keeps running.
 */
class RefreshResultHandler(private val host: AdapterListFragment) : (Int) -> Unit {
    /**
     * ViewModelからのリフレッシュ要求結果のコールバック処理を行う。
     * @param result ViewModelからのリフレッシュ要求結果
     */
    override fun invoke(result: Int) {
        // コールバック結果を処理する
        if (host.historyItems != null) { // historyItems == nullならエラーと見做す
            host.binding.swipeRefresh.isRefreshing = false
        } else { // エラー表示を行う
            host.showErrorDialog(
                result, null
            )
        }
    }
}
