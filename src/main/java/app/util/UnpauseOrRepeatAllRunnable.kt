/*
 * Runnable that unpauses the player for actionId 0 and sets repeat type 1 for any other id.
 */
package app.util

import player.PlayerClient

class UnpauseOrRepeatAllRunnable(private val client: PlayerClient, private val actionId : Int) : Runnable{
    override fun run() {
        when (actionId){
            0 -> client.unpause()
            else -> client.setRepeatType(1)
        }
    }
}
