/*
 * Awaits a Play services Task. A task that is already complete is answered without suspending, by
 * throwing its exception or a CancellationException, or by returning its result; otherwise
 * ContinuationListener resumes the coroutine.
 */
package app.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): Any? {
    if (isComplete) {
        val e = exception
        if (e != null) throw e
        if(isCanceled) throw CancellationException("Task $this was cancelled normally.")
        return result
    }
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor, ContinuationListener(cont))
    }
}
