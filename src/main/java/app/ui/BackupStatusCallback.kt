/*
 * Handles a Boolean backup status, where only true does anything: it sets the view model's error
 * text. That text is the backup error message while the loading dialog shows the
 * backup-in-progress text, and the empty string otherwise.
 */
package app.ui

import app.viewmodel.LibraryStatusViewModel
import com.ixvano.android.dhits.R

class BackupStatusCallback(private val viewModel: LibraryStatusViewModel,
                           private val fragment: LoadingDialogFragment):(Boolean?) -> Unit{

    override fun invoke(status: Boolean?) {
        if (status==true) {

            val errorText = if (fragment.processText == fragment.resources.getString(R.string.my_playlist_backup_text_process)) {
                 fragment.resources.getString(R.string.loading_text_backup_error)
            }else{
               ""
            }

            viewModel.errorText.value = errorText

        }
    }
}
