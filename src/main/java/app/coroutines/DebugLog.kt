package app.coroutines

import kotlinx.coroutines.Job

object DebugLog {

    /** Suspends until the job has finished (completed or cancelled). */
    @JvmStatic
    suspend fun awaitJob(job: Job) = job.join()
}
