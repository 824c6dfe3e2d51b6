/*
 * Sends a custom shuffle session command to the client's media controller, passing shuffle_type as
 * 1 or 0 from the constructor flag. Nothing is sent when the client has no controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

class ShuffleAction(
    private val client: PlayerClient,
    private val shuffle: Boolean,
) {
    operator fun invoke() {
        client.controller?.let { controller ->
            val command = SessionCommand(
                "com.ixvano.android.dhits.player.intent.action.SHUFFLE",
                Bundle(),
            )
            // 1 turns shuffle on, 0 turns it off
            val args = Bundle().apply {
                putInt(
                    "shuffle_type",
                    if (shuffle) 1 else 0,
                )
            }
            controller.sendCustomCommand(command, args)
        }
    }
}
