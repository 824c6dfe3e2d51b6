/*
 * Handles the playlist-edit dialog's buttons: positive closes the dialog and saves the playlist
 * through the view model, and negative only closes it.
 */
package app.ui.callbacks

import android.os.Bundle
import app.fragment.CustomDialogFragment
import app.viewmodel.PlaylistEditViewModel

class DialogListener(private val viewModel: PlaylistEditViewModel): CustomDialogFragment.Callback {
    /**
     * Nothing happens on dismiss, and no handler here reads args or requestCode.
     */
    override fun onDialogDismiss(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
    }

    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
        dialog?.dismiss()
        viewModel.updatePlaylist()
    }

    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
        dialog?.dismiss()
    }

    override fun onDialogNeutralButtonClicked(dialog: CustomDialogFragment?, args: Bundle?, requestCode: Int) {
    }

}
