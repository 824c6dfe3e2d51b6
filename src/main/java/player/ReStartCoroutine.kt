/*
 * Sends the RESTART custom command with empty args, and does nothing when the client has no
 * controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun reStartCoroutine(
    playerClient: PlayerClient
) {
    playerClient.controller?.sendCustomCommand(
        SessionCommand(
            "com.ixvano.android.dhits.player.intent.action.RESTART",
            Bundle()
        ),
        Bundle()
    )
}
