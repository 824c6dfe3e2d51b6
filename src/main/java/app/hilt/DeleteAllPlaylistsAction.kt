/*
 * Shows a confirmation dialog when the delete-all-playlists event fires. Only the OK button gets a
 * listener, built from the view model with kind 0; cancel just closes the dialog.
 */
package app.hilt

import app.livedata.Event
import app.util.CustomAlertDialogBuilder
import app.util.DisplayUtils
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel

/** プレイリスト全削除クリック時の処理 */
class DeleteAllPlaylistsAction(
    private val fragment: MyPlaylistBackupDevelopFragment,
    private val viewModel: MyPlaylistBackupDevelopViewModel
) : (Event<Unit>?) -> Unit {

    override fun invoke(eventUnit: Event<Unit>?) {
        // A null event does nothing.
        eventUnit ?: return
        // Clicks rejected by DisplayUtils.allowClick show no dialog, so rapid repeated taps open
        // only one.
        if (DisplayUtils.allowClick()) {
            // 確認ダイアログを表示
            CustomAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.dialog_title_confirm)
                .setMessage("プレイリスト全削除を実行します。よろしいですか？")
                .setPositiveButton(R.string.button_ok, DialogClickListener(viewModel, 0))
                .setNegativeButton(R.string.button_cancel, null)
                .show()
        }
    }
}
