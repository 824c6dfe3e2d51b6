package app.hilt

/**
 * Success means historyItems is non-null, which only stops the spinner. On null, result is passed to
 * showErrorDialog and the spinner is left as it is.
 */
class RefreshCompleteHandler(private val host: AdapterListFragment) : (Int) -> Unit {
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
