package app.ui.callbacks

/**
 * コンストラクタ.
 *
 * @param owner 本ハンドラのオーナー
 */
internal class FavoriteVideoErrorCodeHandler(private val owner: FavoriteVideoFragment)
    : Function1<@ParameterName(name = "value") Int?, Unit> {
    /**
     * 受け取ったエラーコードでエラー処理を行う.
     *
     * @param errorCode エラーコード
     */
    override fun invoke(errorCode: @ParameterName(name = "value") Int?) {
        // With no handler, the whole error path is skipped, and the refresh indicator and loading
        // flag stay as they are.
        owner.handler ?: return

        // リフレッシュマークを消す
        owner.binding.run {
            swipeRefresh.isRefreshing = false
        }
        owner.isRefreshing = false

        // A null error code shows no dialog.
        errorCode?.let { owner.showErrorDialog(it, null) }
        owner.showLicenceMessage()
    }
}
