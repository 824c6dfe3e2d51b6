/*
 * Responds to a non-null event by logging an operation and then showing one of two dialogs. If the
 * user is not logged in, it shows a close-only error dialog with request code 505 and stops.
 * Otherwise it shows a yes/no backup confirmation with request code 503 or 501. Both dialogs
 * report their result to fragment.serverManageViewModel.eventTrigger.
 */
package app.hilt

import app.livedata.Event
import app.util.DialogFactory
import app.util.DisplayUtils
import app.util.NetworkUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.library.SyncService
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

/**
 * 実行確認の値の変化を監視するクラス
 */
class BackupConfirmHandler(
    private val fragment: MyPlaylistServerBackupFragment,
    private val viewModel: MyPlaylistServerManageViewModel,
) : (Event<*>?) -> Unit {

    /**
     * 値変化通知時のメイン処理
     */
    override fun invoke(t: Event<*>?) {
        t?.let {
            // When DisplayUtils.allowClick() returns false, nothing happens, not even the log
            // entry.
            if (DisplayUtils.allowClick()) {
                // 操作ログの送信
                fragment.dhitsApplication?.repository?.logEvent(
                    57,
                    fragment.subtitle
                )
                // 未ログインの場合はダイアログを表示する
                val isLoggedIn = viewModel.isLoggedIn()
                // The login check comes before the playback check, so a logged-out user never sees
                // the confirmation.
                if (!isLoggedIn) {
                    val message = fragment.resources.getString(R.string.dialog_message_error_backup_restore_not_login)
                    val texts = arrayOf<String?>(fragment.resources.getString(R.string.button_close))
                    // ダイアログ表示
                    fragment.showDialog(
                        DialogFactory
                            .createMessageDialogFromStrings(
                                title = "",
                                message = message,
                                buttons = texts,
                                extras = null
                            ),
                        505,
                        fragment.serverManageViewModel.eventTrigger
                    )
                    // Returning here keeps the confirmation dialog below from also being shown.
                    return
                }
                // プレイリスト管理のユースケースを取得
                val playlistUseCase = viewModel.getPlaylistUseCase()
                // 再生中の状態を取得
                val playingTrigger = playlistUseCase.isPlayerActive() || NetworkUtils.isServiceRunning(
                    fragment.requireContext(),
                    SyncService::class.java.name
                )
                // ダイアログのメッセージを組み立てる
                var message = if (playingTrigger) {
                    // The player is treated as busy if the player use case is active or
                    // SyncService is running.
                    fragment.resources.getString(R.string.dialog_message_confirm_backup_playing)
                } else {
                    ""
                }
                // Example: while playing, the message is the playing warning followed by the
                // confirmation text. When idle, the prefix is empty and only the confirmation text
                // remains.
                message += fragment.resources.getString(R.string.dialog_message_confirm_backup)
                val texts = arrayOf<String?>(
                    fragment.resources.getString(R.string.button_yes),
                    fragment.resources.getString(R.string.button_no)
                )
                // ダイアログ要求コードを決定する。
                val requestCode = if (playingTrigger) {
                    // This code differs from the idle case, so the receiver of the result on
                    // eventTrigger can tell which message was confirmed.
                    503
                } else {
                    501
                }
                // ダイアログ表示
                fragment.showDialog(
                    DialogFactory
                        .createMessageDialogFromStrings(
                            title = "",
                            message = message,
                            buttons = texts,
                            extras = null
                        ),
                    requestCode,
                    fragment.serverManageViewModel.eventTrigger
                )
            }
        }
    }
}
