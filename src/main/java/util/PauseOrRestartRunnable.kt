package util

import player.PlayerClient

class PauseOrRestartRunnable(private val client: PlayerClient, private val actionId: Int) : Runnable {
    /**
     * actionId 0 pauses. Every other value restarts the current track.
     */
    override fun run() {
        when (actionId) {
            0 -> client.pause()
            else -> client.restart()
        }
    }
}
