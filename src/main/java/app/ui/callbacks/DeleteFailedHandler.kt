/*
 * Ends the progress display after a device-file delete and, when the result is true, shows a
 * one-button confirmation dialog saying the delete failed.
 */
package app.ui.callbacks

import app.util.DialogFactory
import com.ixvano.android.dhits.R

/**
 * 端末ファイル削除失敗時の処理
 */
class DeleteFailedHandler(
    private val fragment: ActivityEntryTarget
) : (Boolean?) -> Unit {

    override fun invoke(deleteFailed: Boolean?) {

        // Progress is hidden for every result, including null and false.
        fragment.hideProgress()
        if (deleteFailed == true) {
            fragment.context?.let {
                val title = it.getString(R.string.dialog_title_confirm)
                val message = it.getString(R.string.dialog_message_delete_file_failed)
                val buttons = arrayOf(it.getString(R.string.button_close))
                val dialogFactory = DialogFactory.createMessageDialogFromStrings(title, message, buttons, null)
                fragment.showDialog(dialogFactory, 210, fragment)
            }
        }
    }
}
