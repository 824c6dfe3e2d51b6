/*
 * Receives the result of an FCM token request and passes a successful token to
 * PushRegistrar.registerDevice.
 */
package app.fcm

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.ixvano.android.dhits.fcm.PushRegistrar
import app.util.Logger

class TokenListener internal constructor(private val owner: PushRegistrar) :
    OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        runCatching {
            // A failed task is only logged at debug level. The return then leaves onComplete
            // directly because runCatching's lambda is inlined, and no device is registered.
            if (!task.isSuccessful) {
                val exception = task.exception
                exception?.message
                Logger.IfDebug {
                    "failed to getInstanceId.. [${task.exception}]"
                }
                return
            }

            val token = task.result
            Logger.IfDebug { "token > $token" }
            owner.registerDevice(token)
        }.onFailure {
            // Exceptions from reading the result or from registering are caught here and logged,
            // so none escape the listener.
            Logger.IfError(it)
        }
    }
}
