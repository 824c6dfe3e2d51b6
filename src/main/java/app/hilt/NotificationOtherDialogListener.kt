/*
 * Callback for NotificationOtherFragment's dialog. The positive button stops playback and any
 * download, loads the other program and shows a "started" toast. The negative button just
 * dismisses.
 */
package app.hilt

import android.os.Bundle
import app.fragment.CustomDialogFragment
import com.ixvano.android.dhits.R

class NotificationOtherDialogListener(
    private val fragment: NotificationOtherFragment
) : CustomDialogFragment.Callback {
    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
        fragment.viewModel.run {
            // Playback and downloads are halted before loadOtherProgram is called, in that order.
            playerUseCase.playerRepository.suspendPlayer()
            downloadUseCase.downloadRepository.stopIfDownload()
            loadOtherProgram()
        }
        fragment.showToastMessage(fragment.getString(R.string.toast_message_process_has_been_started))
        dialog?.dismiss()
    }

    override fun onDialogNegativeButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
        dialog?.dismiss()
    }

    override fun onDialogNeutralButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
    }

    override fun onDialogDismiss(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
    }
}
