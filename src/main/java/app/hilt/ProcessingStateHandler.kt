/*
 * Copies the processing flag to the backup list view model and to keep-screen-on, and shows a
 * loading dialog only when it turns true; false dismisses nothing here.
 */
package app.hilt

import app.ui.LoadingDialogFragment

class ProcessingStateHandler(
    private val fragment: MyPlaylistServerBackupFragment,
    private val owner: MyPlaylistServerBackupFragment
) : (Boolean) -> Unit {

    /**
     * 処理中フラグの変化を画面に反映する。
     * @param isShowing 処理中かどうかの判定フラグ
     */
    override fun invoke(isShowing: Boolean) {
        fragment.backupListViewModel.boolFlag.value = isShowing
        fragment.binding.root.keepScreenOn = isShowing
        if (isShowing) {
            LoadingDialogFragment.showDialog(
                1,
                owner,
                fragment.processingText
            )
        }
    }
}
