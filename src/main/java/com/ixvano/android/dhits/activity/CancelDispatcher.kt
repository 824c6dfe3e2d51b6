package com.ixvano.android.dhits.activity

import android.content.DialogInterface
import android.os.Bundle
import androidx.media3.session.SessionCommand
import player.PlayerClient

// Dispatches on `kind` to the cancel handling for the given target.
class CancelDispatcher(private val target: Any, private val kind: Int) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        // kind selects the expected target type; a target of another type throws
        // ClassCastException when the dialog is cancelled.
        when (kind) {
            1 -> (target as com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel).cancelVideoResume()
            else -> {
                // Any kind other than 1 expects a PlayerClient; with no controller, no
                // command is sent.
                val mediaController = (target as PlayerClient).mediaController
                mediaController?.sendCustomCommand(
                    SessionCommand("com.ixvano.android.dhits.player.intent.action.PUSH_CANCEL_RESUME", Bundle()),
                    Bundle()
                )
            }
        }
    }
}
