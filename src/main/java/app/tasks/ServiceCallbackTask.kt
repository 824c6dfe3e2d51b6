package app.tasks

import androidx.media3.session.MediaController
import player.PlayerClient

/**
 * Runnable that performs one of several deferred callbacks, selected by [opcode],
 * on [target] with [payload].
 */
class ServiceCallbackTask(@JvmField val opcode: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

    /**
     * Every opcode expects a PlayerClient target and a listener payload; a mismatch throws
     * ClassCastException.
     */
    override fun run() {
        when (opcode) {
            else -> {
                val client = target as PlayerClient
                @Suppress("UNCHECKED_CAST")
                val listener = payload as () -> Unit
                val future = client.controllerFuture
                // future.get() blocks until the controller is ready. If the future failed, get
                // throws and the listener is never invoked. With no future, the controller becomes
                // null and the listener still runs.
                client.controller = if (future != null) future.get() as MediaController? else null
                listener.invoke()
            }
        }
    }
}
