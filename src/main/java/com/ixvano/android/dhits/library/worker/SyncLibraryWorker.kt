/*
 * Synchronises the music library by running four sync tasks in two passes: every task imports
 * first, then every task removes stale entries. The running task is kept in currentTask so
 * onStopped can flag it, and cancellation is checked after each call, ending the work early with
 * success.
 */
package com.ixvano.android.dhits.library.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.database.MusicDatabase
import app.library.scan.AlbumSync
import app.library.scan.ArtistSync
import app.library.scan.MediaSyncer
import app.library.scan.MusicScanner
import app.library.scan.PlaylistSyncer

/**
 * Runs the import pass and then the stale-entry removal pass of each library sync task.
 */
class SyncLibraryWorker(
  context: Context,
  params: WorkerParameters
) : Worker(context, params) {

  /**
   * Null until the first task starts; onStopped uses it to reach whichever task is running.
   */
  private var currentTask: MediaSyncer? = null

  override fun doWork(): Result {
    val context = applicationContext

    return try {
      System.currentTimeMillis()

      val musicDb = MusicDatabase.getInstance(context)
      val tasks =
        listOf(
          ArtistSync(context, musicDb),
          AlbumSync(context, musicDb),
          MusicScanner(context, musicDb),
          PlaylistSyncer(context, musicDb)
        )

      // All imports finish before any removal begins, so the removal pass runs against what every
      // task has imported.
      for (task in tasks) {
        currentTask = task
        task.importPlaylists().also {
          if (isStopped) return Result.success()
        }
      }

      for (task in tasks) {
        currentTask = task
        task.removeStalePlaylists().also {
          if (isStopped) return Result.success()
        }
      }

      System.currentTimeMillis()
      Result.success()
    } catch (error: Exception) {
      Result.success()
    }
  }

  /**
   * Sets the running task's stopped flag so the task can see the stop request, and doWork returns
   * at its next isStopped check.
   */
  override fun onStopped() {
    currentTask?.stopped = true
    super.onStopped()
  }
}
