/*
 * Whenever it is invoked, shows a close-only dialog about an internal-storage download error on
 * the wrapped fragment, passing 0 and the fragment itself to showDialog.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.R
import app.util.DialogFactory
import app.ui.callbacks.ComponentHostOne as DownloadFragment

class DownloadErrorHandler(
    private val fragment: DownloadFragment
) : Function1<Unit, Unit> {

    override fun invoke(p1: Unit) {
        // The Unit argument is ignored, and every call builds a fresh dialog.
        fragment.showDialog(
            DialogFactory.createMessageDialogWithArgs(
                fragment.context,
                R.string.dialog_title_internal_storage_download_error,
                R.string.dialog_message_internal_storage_download_error,
                arrayOf(
                    R.string.button_close
                ),
                null
            ), 0, fragment
        )
    }
}
