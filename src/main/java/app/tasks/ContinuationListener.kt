/*
 * Bridges a Play services Task to a suspended coroutine: when the task completes, it resumes with
 * the error, cancels, or resumes with the result.
 */
package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationListener<TResult>(
    val continuation: CancellableContinuation<Any?>
) : OnCompleteListener<TResult>{
    override fun onComplete(task: Task<TResult>) {
        val e = task.exception;
        // The exception is checked before cancellation, so a task that reports both resumes the
        // coroutine with that exception.
        if (e != null) {
            continuation.resumeWithException(e)
        } else if (task.isCanceled){
            continuation.cancel(null)
        } else {
            continuation.resume(task.result)
        }
    }
}
