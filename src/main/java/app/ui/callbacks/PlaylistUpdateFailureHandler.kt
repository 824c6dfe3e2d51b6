/*
 * Shows the failed-playlist-update toast through the owner. requireContext throws if the fragment
 * is not attached, and in that case no toast is shown.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R

/**
 * プレイリスト更新失敗のメッセージを表示するハンドラ.
 * @param owner メッセージを表示するフラグメント
 */
internal class PlaylistUpdateFailureHandler(private val owner: FragmentArgHolderTwo)
    : Function1<@ParameterName(name = "value") Unit, Unit> {
    override fun invoke(p1: Unit) {
        owner.requireContext().run {
            val text = getString(R.string.toast_message_failed_update_playlist)
            owner.showToastMessage(text)
        }
    }
}
