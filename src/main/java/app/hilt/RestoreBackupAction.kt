/*
 * Handles the restore button event by logging it, then showing either a not-logged-in error dialog
 * or a restore confirmation dialog.
 */
package app.hilt

import app.livedata.Event
import app.util.DialogFactory
import app.util.DisplayUtils
import app.util.NetworkUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.library.SyncService
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

/**
 * 復元ボタンクリック
 *
 */
class RestoreBackupAction(
    private val fragment: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
    ) : (Event<Unit>?) -> Unit {

    override fun invoke(eventUnit: Event<Unit>?) {
        // A null event does nothing.
        eventUnit ?: return
        // Debounced clicks are ignored entirely, including the analytics log.
        if (DisplayUtils.allowClick()) {
            // Event 58 is logged only when both the application and the screen name are available.
            fragment.dhitsApplication?.also {
                val analytics = it.repository
                fragment.screenName?.also { screenName ->
                    analytics.logEvent(58, screenName)
                }
            }
            // ログインしていない場合、エラーダイアログを表示
            if (!viewModel.loginUseCase.isLoggedIn()) {
                val message = fragment.resources.getString(R.string.dialog_message_error_backup_restore_not_login)
                // The error dialog has an empty title and only a close button; it is shown with
                // request code 505.
                val alertDialogFragment = DialogFactory.createMessageDialogFromStrings(
                    "",
                    message,
                    arrayOf<String?>(fragment.resources.getString(R.string.button_close)),
                    null
                )
                fragment.showDialog(alertDialogFragment, 505, fragment.dialogListeners.notLoginListener)
            } else {
                // isPlaying is true if the player is active, a download is busy, or SyncService is
                // running. In that case a warning is put in front of the confirmation text.
                val mode = viewModel.playlistUseCase
                // Starts empty so that only the confirmation text remains when nothing is playing.
                var message = ""
                // 状態によってメッセージ変更
                val isPlaying = mode.isPlayerActive() || mode.isDownloadBusy() || NetworkUtils.isServiceRunning(
                    fragment.requireContext(),
                    SyncService::class.java.name
                )
                if (isPlaying) {
                    message = fragment.resources.getString(R.string.dialog_message_confirm_restore_playing)
                }
                // Appended after the optional warning, so the warning is shown first.
                message += fragment.resources.getString(R.string.dialog_message_confirm_restore)
                // 質問形式ダイアログの表示
                val alertDialogFragment = DialogFactory.createMessageDialogFromStrings(
                    "",
                    message,
                    arrayOf<String?>(fragment.resources.getString(R.string.button_yes), fragment.resources.getString(R.string.button_no)), null
                )
                // The request code tells the restore listener which variant was shown: 504 when
                // isPlaying, otherwise 502.
                fragment.showDialog(alertDialogFragment, if (isPlaying) 504 else 502,
                    fragment.dialogListeners.restoreListener
                )
            }
        }
    }
}
