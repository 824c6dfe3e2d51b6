/*
 * Shows the licence message, then stops the swipe refresh spinner. The Unit argument carries no
 * data; each call only signals that the event happened.
 */
package app.ui.callbacks

/**
 * メッセージを表示してリフレッシュ表示を終了させるハンドラ.
 *
 * @param owner 処理対象のフラグメント
 */
internal class ProgramHistoryVideoMessageHandler(private val owner: ProgramHistoryVideoFragment)
    : Function1<@ParameterName(name = "value") Unit, Unit> {
    /**
     * メッセージを表示してリフレッシュ表示を終了させる.
     */
    override fun invoke(p1: @ParameterName(name = "value") Unit) {
        owner.showLicenceMessage()
        // リフレッシュ表示を消す
        owner.binding.run {
            swipeRefresh.isRefreshing = false
        }
    }
}
