/*
 * Fills in missing album artwork by loading every music row from the database in sort-key order,
 * then, for each song whose album names an art file path that does not yet exist on disk,
 * extracting embedded art from the song and writing it to that path. The loop checks for
 * cancellation before each song.
 */
package com.ixvano.android.dhits.library.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ixvano.android.dhits.data.Music
import app.database.BaseDatabase
import app.database.MusicDatabase
import app.database.MusicTable
import app.util.MediaCacheManager
import java.io.File

/**
 * Worker that extracts album art from local music files for any album missing artwork.
 */
class CreateAlbumArtWorker(
  context: Context,
  params: WorkerParameters
) : Worker(context, params) {

  override fun doWork(): Result {
    val context = applicationContext

    return try {
      System.currentTimeMillis()

      val musicDb = MusicDatabase.getInstance(context)
      val music = mutableListOf<Music>()

      // Every row is read into memory first (null filter), so the cursor is closed before any slow
      // extraction work starts.
      val cursor = MusicTable.queryWithFilter(musicDb, null, " ORDER BY musics_sort_key")
      try {
        while (cursor.moveToNext()) {
          music.add(MusicTable.cursorToMusic(cursor))
        }
      } finally {
        BaseDatabase.CursorCloser.close(cursor)
      }

      if (music.isEmpty()) {
        return Result.success()
      }

      for (song in music) {
        if (isStopped) {
          break
        }

        val album = song.album
        val albumArtPath = album?.imageContentUri
        val songPath = song.musicContentUri ?: continue

        // Songs whose album has no art path, or whose art file already exists, are skipped, so a
        // rerun only touches files that are still missing.
        if (albumArtPath.isNullOrEmpty() || File(albumArtPath).exists()) {
          continue
        }

        val albumArt = MediaCacheManager.extractAlbumArt(context, songPath)
        // Nothing is written when extraction gives null or zero bytes, leaving the file absent so
        // a later run tries again.
        if (albumArt != null && albumArt.isNotEmpty()) {
          MediaCacheManager.writeBytesToFile(albumArtPath, albumArt)
        }
      }

      System.currentTimeMillis()
      Result.success()
    } catch (error: Exception) {
      Result.success()
    }
  }
}
