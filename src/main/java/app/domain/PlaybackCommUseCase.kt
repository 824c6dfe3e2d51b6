package app.domain

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ixvano.android.dhits.common.worker.PlaybackHistoryPollingWorker
import java.util.concurrent.TimeUnit

/**
 * Sends the play records queued in send_items (polling_push) through PlaybackHistoryPollingWorker.
 */
class PlaybackCommUseCase(private val context: Context) {

    /** Queues a send once the network is up; a send already waiting is kept. */
    fun start() {
        val request = OneTimeWorkRequest.Builder(PlaybackHistoryPollingWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        WorkManager.getInstance(context)
            .enqueueUniqueWork("polling_push", ExistingWorkPolicy.KEEP, request)
    }
}
