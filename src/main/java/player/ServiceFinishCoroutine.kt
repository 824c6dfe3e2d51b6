/*
 * Sends the FINISH custom command to the session with force as its force_finish flag. Nothing is
 * sent when there is no controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun serviceFinishCoroutine(
    playerClient: PlayerClient,
    force: Boolean
) {
    playerClient.controller?.sendCustomCommand(
        SessionCommand(
            "com.ixvano.android.dhits.player.intent.action.FINISH",
            Bundle()
        ),
        Bundle().apply {
            putBoolean("force_finish", force)
        }
    )
}
