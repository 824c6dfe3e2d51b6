/*
 * Runnable that lowers the player volume for actionId 0 and turns shuffle on for any other id.
 */
package app.util

import player.PlayerClient

class VolumeDownOrShuffleOnRunnable(private val client: PlayerClient, private val actionId : Int) : Runnable{
    override fun run() {
        when (actionId){
            0 -> client.volumeDown()
            else -> client.setShuffle(true)
        }
    }
}
