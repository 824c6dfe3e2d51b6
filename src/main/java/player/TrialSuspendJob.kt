/*
 * Stops the trial client's playback by sending the suspend custom command, if a controller is
 * connected.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun TrialPlayerClient.stopProcess() {
    controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.SUSPEND", Bundle()), Bundle())
}
