package app.hilt

import android.os.Bundle

class NotificationOtherDialogListener(
    private val fragment: NotificationOtherFragment
) : CustomDialogFragment.Callback2 {
    override fun onDialogPositiveButtonClicked(dialog: CustomDialogFragment?, bundle: Bundle?, i: Int) {
        // Playback is suspended and any download is stopped before the other program loads.
        fragment.viewModel.run {
            playerUseCase.player.suspendPlayer()
            downloadUseCase.downloader.stopIfDownload()
            loadOtherProgram()
        }
        // This listener dismisses the dialog on both buttons. Neutral and dismiss callbacks do
        // nothing.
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
