/*
 * Cleans up after the trial player's media controller disconnects, so that the next preview
 * request finds no controller and builds a fresh connection.
 */
package player

import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommands
import app.util.Logger

class MediaControllerListener(
    private val client: TrialPlayerClient
) : MediaController.Listener {
    override fun onAvailableSessionCommandsChanged(
        controller: MediaController,
        commands: SessionCommands
    ) {
        // Command changes are not used
    }

    override fun onDisconnected(controller: MediaController) {
        Logger.d()
        controller.release()
        // With controller null, TrialPlayerClient.play takes its reconnect branch.
        client.controller = null
        client.controllerFuture?.let {
            MediaController.releaseFuture(it)
            client.controllerFuture = null
        }
        super.onDisconnected(controller)
    }
}
