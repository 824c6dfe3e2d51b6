/*
 * Sends the MOVE_TO custom command with the target position in its args. Nothing is sent while the
 * client has no controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun moveToCoroutine(
    playerClient: PlayerClient,
    position: Int
) {
    playerClient.controller?.sendCustomCommand(
        SessionCommand(
            "com.ixvano.android.dhits.player.intent.action.MOVE_TO",
            Bundle()
        ),
        Bundle().apply {
            putInt("position", position)
        }
    )
}
