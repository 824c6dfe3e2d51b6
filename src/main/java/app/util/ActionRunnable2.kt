package app.util

import kotlinx.coroutines.launch
import player.PlayerClient
import player.ShuffleAction
import player.VolumeUpCommand

class ActionRunnable2(private val client: PlayerClient, private val actionId : Int) : Runnable{
    /**
     * Launches on the client's scope and returns before the command runs. Any non-zero actionId
     * shuffles with false.
     */
    override fun run() {
        when (actionId){
            0 -> client.scope.launch(block = VolumeUpCommand(client, null))
            else -> client.scope.launch(block = ShuffleAction(client, false, null))
        }
    }
}
