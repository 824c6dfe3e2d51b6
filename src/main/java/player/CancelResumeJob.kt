/*
 * Sends the cancel-resume custom session command through the connected controller, and does
 * nothing when no controller exists.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun PlayerClient.cancelResume() {
    controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.PUSH_CANCEL_RESUME", Bundle()), Bundle())
}
