/*
 * Sends the volume-up custom session command with empty bundles; it does nothing without a
 * controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal class VolumeUpCommand(private val client: PlayerClient) {
    fun run() {
        client.controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.VOLUME_UP", Bundle()), Bundle())
    }
}
