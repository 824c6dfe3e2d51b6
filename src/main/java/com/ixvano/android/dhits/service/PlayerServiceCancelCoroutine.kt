/*
 * Cancels and removes every queued task whose music is not the given task's current track, holding
 * the download manager's lock while iterating its queue.
 */
package com.ixvano.android.dhits.service

import app.util.Logger
import com.ixvano.android.dhits.data.PlayingTask
import java.util.Objects

suspend fun PlayerService.cancelCoroutine(task: PlayingTask) {
    downloadManager?.let { downloadManager ->
        val trackId = task.currentMusic.trackId
        synchronized(downloadManager) {
            Logger.e()
            val iterator = downloadManager.queue.iterator()
            while (iterator.hasNext()) {
                // Removal goes through the iterator so the queue can be changed mid-loop.
                iterator.next()?.let { queuedTask ->
                    if (queuedTask.music.trackId != trackId) {
                        queuedTask.cancel()
                        Objects.toString(queuedTask.music)
                        Logger.e()
                        iterator.remove()
                    }
                }
            }
        }
    }
}
