package app.util

import kotlinx.coroutines.launch
import player.PlayerClient
import player.ShuffleAction
import player.VolumeDownCommand

class ActionRunnable3(private val client: PlayerClient, private val actionId : Int) : Runnable{
    /**
     * Same as the volume-up runnable but lowers volume. Any non-zero actionId launches
     * ShuffleAction with true instead.
     */
    override fun run() {
        when (actionId){
            0 -> client.scope.launch(block = VolumeDownCommand(client, null))
            else -> client.scope.launch(block = ShuffleAction(client, true, null))
        }
    }
}
