/*
 * Turns each app-op note into a non-fatal Crashlytics report holding the op name and a trace.
 * Async notes reuse the message the system supplied; sync and self notes build one from a new
 * Throwable, so the trace shows the thread and call path that noted the op.
 */
package app.di

import android.app.AppOpsManager
import android.app.AsyncNotedAppOp
import android.app.SyncNotedAppOp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Arrays

class AppOpsCrashReporter : AppOpsManager.OnOpNotedCallback() {

    companion object {
        @JvmStatic
        fun reportPrivateDataAccess(operation: String, stackTrace: String) {
            FirebaseCrashlytics.getInstance().recordException(
                RuntimeException("Private data accessed. Operation: $operation\nStack Trace:\n$stackTrace")
            )
        }
    }

    override fun onAsyncNoted(asyncNotedAppOp: AsyncNotedAppOp) {
        reportPrivateDataAccess(asyncNotedAppOp.op, asyncNotedAppOp.message)
    }

    override fun onNoted(syncNotedAppOp: SyncNotedAppOp) {
        reportPrivateDataAccess(syncNotedAppOp.op, Arrays.toString(Throwable().stackTrace))
    }

    override fun onSelfNoted(syncNotedAppOp: SyncNotedAppOp) {
        reportPrivateDataAccess(syncNotedAppOp.op, Arrays.toString(Throwable().stackTrace))
    }
}
