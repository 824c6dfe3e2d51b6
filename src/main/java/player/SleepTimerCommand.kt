/*
 * Sends the sleep-timer start custom session command with empty bundles; it does nothing while the
 * client has no controller.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal class SleepTimerCommand(private val client: PlayerClient) {
    fun run() {
        client.controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.START_FOR_SLEEP_TIMER", Bundle()), Bundle())
    }
}
