package app.util

import player.PlayerClient

class VolumeUpOrShuffleOffRunnable(private val client: PlayerClient, private val actionId : Int) : Runnable{
    /**
     * Returns before the command runs (the client connects its controller first when needed). Any non-zero actionId
     * shuffles with false.
     */
    override fun run() {
        when (actionId){
            0 -> client.volumeUp()
            else -> client.setShuffle(false)
        }
    }
}
