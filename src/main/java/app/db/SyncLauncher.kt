/*
 * Starts SyncService with the given action. On Oreo or later it binds to the service and hands the
 * intent that carries the action to SyncServiceConnection; on older versions it calls startService
 * directly.
 */
package app.db

import android.content.Context
import android.content.Intent
import app.util.DeviceInfo
import com.ixvano.android.dhits.library.SyncService
import com.ixvano.android.dhits.library.SyncServiceConnection

object SyncLauncher {
    private val tag: String = SyncLauncher::class.java.getSimpleName()

    @JvmStatic
    fun startSync(context: Context?, action: String?) {
        // A null context is ignored without any error.
        if (null == context) {
            return
        }

        val serviceIntent: Intent = Intent(context, SyncService::class.java)
        serviceIntent.setAction(action)
        if (DeviceInfo.isAndroidOreoOrLater()) {
            val connection: SyncServiceConnection =
                SyncServiceConnection(context, serviceIntent)
            // The bind intent carries no action, which travels only in the intent given to the
            // connection. A failed bind throws IllegalStateException.
            if (!context.bindService(
                    Intent(context, SyncService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE
                )
            ) {
                throw IllegalStateException("not found service. : " + SyncService::class.java.getName())
            }
        } else {
            context.startService(serviceIntent)
        }
    }
}
