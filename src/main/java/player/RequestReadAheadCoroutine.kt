/*
 * Sends the START_READ_AHEAD custom command to the session with no arguments. It is skipped when
 * no controller is connected.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand

internal fun requestReadAheadCoroutine(
    playerClient: PlayerClient
) {
    playerClient.controller?.sendCustomCommand(
        SessionCommand(
            "com.ixvano.android.dhits.player.intent.action.START_READ_AHEAD",
            Bundle()
        ),
        Bundle()
    )
}
