/*
 * Queues one CloudRightsDownloader per DownloadInfo and hands the queue to one coroutine at a time
 * on the main thread, which onStartCommand starts through execute. The downloaders report back
 * through the DownloadListener methods. A start puts the service in the foreground and is
 * broadcast, and progress and errors go straight to the registered callbacks. A completion is
 * first filed in the music database by saveDownloaded and upsert, then broadcast as a result or,
 * if filing fails, as an error. A multiple start enqueues the list a client stored earlier through
 * updateDownloadList, so that call has to come first.
 */
package com.ixvano.android.dhits.service

import android.app.Notification
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.database.CloudResourceTable
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.database.Table
import app.download.CloudRightsDownloader
import app.download.DownloadServiceCallback
import app.util.HashUtils
import app.util.Logger
import app.util.NetworkUtils
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.download.DownloadInfo
import com.ixvano.android.dhits.download.IDownloadService
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Downloads purchased tracks (cloud rights) one after another. Started with DOWNLOAD_START (one
 * "download_info", or "multiple_download_info" for the list handed over through the binder) and
 * bound with its BIND action by the purchased-tracks screen, which follows the downloads through
 * DownloadServiceCallback.
 */
class CloudRightsDownloadService : Service(), CloudRightsDownloader.DownloadListener {

    /** Downloads waiting, one downloader per item; the markers of a download-all run among them. */
    class DownloadExecutor {
        /**
         * Binder calls such as isDownloading read this from binder threads while the main thread
         * offers to it, so it is a concurrent queue; any waiting item makes isWorking true.
         */
        val pendingQueue = ConcurrentLinkedQueue<CloudRightsDownloader>()
    }

    val callbacks = RemoteCallbackList<DownloadServiceCallback>()
    /**
     * beginBroadcast may not be called again before finishBroadcast, so every broadcast holds this
     * lock for its whole loop.
     */
    val broadcastLock = Any()

    /** True while a download-all run is between its status marker and its last marker. */
    @Volatile
    var active = false

    /**
     * onDestroy sets the cancelled flag of the downloader held here, and isCancelled reads it from
     * binder threads, hence volatile.
     */
    @Volatile
    var currentTask: CloudRightsDownloader? = null

    val queues = DownloadExecutor()

    /**
     * Written by updateDownloadList on a binder thread and read by onStartCommand on the main
     * thread; null means no list was handed over or stopIfIdle cleared it.
     */
    @Volatile
    private var downloadList: List<DownloadInfo>? = null

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later execute calls
     * can still launch; onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var executeJob: Job? = null

    private val binder = object : IDownloadService.DownloadServiceStub() {
        override fun registerCallback(callback: DownloadServiceCallback?) {
            callback?.let { callbacks.register(it) }
        }

        override fun unregisterCallback(callback: DownloadServiceCallback?) {
            callback?.let { callbacks.unregister(it) }
        }

        override fun isCompleted(): Boolean = active

        override fun isReady(): Boolean = isWorking()

        override fun isCancelled(): Boolean = currentTask?.cancelled == true

        override fun getDownloadList(): List<DownloadInfo>? = this@CloudRightsDownloadService.downloadList

        override fun updateDownloadList(list: List<DownloadInfo>?) {
            // A shallow copy, so later changes to the caller's list do not reach the queue built
            // from it; null clears the list.
            this@CloudRightsDownloadService.downloadList = list?.let { ArrayList(it) }
        }

        override fun isDownloading(): Boolean = isWorking()
    }

    private fun isWorking(): Boolean = executeJob?.isActive == true || queues.pendingQueue.isNotEmpty()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.ixvano.android.dhits.download.intent.action.DOWNLOAD_START" -> {
                // Enqueues each item of the list stored through the binder, in its order; with no
                // stored list nothing is added, but execute still runs.
                if (intent.getBooleanExtra("multiple_download_info", false)) {
                    downloadList?.forEach { enqueue(it) }
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<DownloadInfo>("download_info")?.let { enqueue(it) }
                }
                // Runs for every start; when a coroutine is already active it returns at once,
                // leaving the items just offered to that coroutine.
                execute()
            }
            // START_UP only starts the service, so it outlives the screen's binding.
            else -> {}
        }
        // Not sticky: if the system kills the process, the service is not recreated and whatever
        // was queued is lost.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The running download is flagged and the queue emptied before the scope is cancelled, so
        // nothing waiting can begin; killing the callbacks last keeps broadcasts from reaching
        // screens after shutdown.
        currentTask?.cancelled = true
        queues.pendingQueue.clear()
        scope.cancel()
        callbacks.kill()
        super.onDestroy()
    }

    private fun enqueue(info: DownloadInfo) {
        queues.pendingQueue.offer(CloudRightsDownloader(applicationContext, info, this))
    }

    private fun execute() {
        if (executeJob?.isActive == true) {
            return
        }
        executeJob = scope.launch { executeCoroutine(queues) }
    }

    /** Ends the service once nothing waits; a bound screen keeps it until it unbinds. */
    fun stopIfIdle() {
        if (queues.pendingQueue.isEmpty()) {
            downloadList = null
            stopSelf()
        }
    }

    /** Runs each callback under the broadcast lock; a callback that throws is skipped. */
    private fun broadcast(call: (DownloadServiceCallback) -> Unit) {
        synchronized(broadcastLock) {
            val count = callbacks.beginBroadcast()
            try {
                for (i in 0 until count) {
                    try {
                        call(callbacks.getBroadcastItem(i))
                    } catch (e: RemoteException) {
                        Logger.e()
                    }
                }
            } finally {
                callbacks.finishBroadcast()
            }
        }
    }

    override fun onStarted(info: DownloadInfo) {
        if (info.marker) {
            return
        }
        val notification: Notification = NotificationCompat.Builder(this, "5_download")
            .setSmallIcon(R.drawable.icon_notification_01)
            .setContentTitle(getString(R.string.notification_download_title))
            .setContentText(getString(R.string.notification_download_message, info.track))
            .setProgress(100, 0, true)
            .setOngoing(true)
            .build()
        // Each non-marker start calls startForeground with the same ID, so the newest track's
        // notification replaces the last one rather than stacking.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        broadcast { it.onDownloadStart(info.rowId.toString()) }
    }

    override fun onPrepared(info: DownloadInfo) {
    }

    override fun onProgress(progress: Int) {
        broadcast { it.onStatusChanged(progress) }
    }

    override fun onComplete(info: DownloadInfo, downloadType: Int, filePath: String, fileSize: Long) {
        try {
            saveDownloaded(info, filePath, fileSize)
        } catch (e: Exception) {
            // Not filed: the right is not downloaded, and the screen hears of a failure, not a result.
            CloudRightsTable.updateDownloadStatusByTrackId(0, info.trackId, MusicDatabase.getInstance(applicationContext))
            onError(info, 1, null)
            return
        }
        val result = Bundle().apply {
            putString("file_path", filePath)
            putLong("file_size", fileSize)
            putInt("quality", downloadType)
        }
        broadcast { it.onResult(result, info.rowId.toString()) }
    }

    override fun onError(info: DownloadInfo, errorCode: Int, errorInfo: Bundle?) {
        broadcast { it.onEvent(info.rowId.toString(), errorCode, errorInfo ?: Bundle()) }
    }

    /**
     * Files the downloaded track as the purchased right's music: its cloud resource (the file,
     * read back inverted by the player), its artist, album and music rows, and the right pointed
     * at them with download status 3.
     */
    private fun saveDownloaded(info: DownloadInfo, filePath: String, fileSize: Long) {
        val db = MusicDatabase.getInstance(applicationContext)
        // Null when no right, or no "cloud_right" entry, comes back; every field read from it then
        // falls back to the DownloadInfo value.
        val right = CloudRightsTable.findRightByTrackId(db, info.trackId)?.get("cloud_right") as CloudRight?
        val resource = CloudResource().apply {
            trackId = info.trackId
            onetimeUrl = info.extraText
            contentUri = filePath
            this.fileSize = fileSize
            // The hash is read from the whole file before the transaction opens.
            fileHash = HashUtils.sha1OfFile(filePath)
        }
        // Everything from the resource row to the right's status commits together; any exception
        // rolls it all back.
        db.beginTransaction()
        try {
            resource.id = CloudResourceTable.saveResource(db, resource)
            val artistName = right?.artist ?: info.artist ?: ""
            // Artists are matched by rc_artist_id, e.g. artistId 42 looks for '42' and, if found,
            // overwrites that row's name, readings and image.
            val artistId = upsert(db, "artists", "rc_artist_id = ?", arrayOf(info.artistId.toString()), ContentValues().apply {
                put("rc_artist_id", info.artistId)
                put("artist", artistName)
                put("artist_reading", TextHelper.normalizeSearchText(artistName))
                put("sort_key", TextHelper.sortKey(artistName))
                put("image_url", right?.artistImage ?: info.artistImage)
            })
            val albumTitle = right?.album ?: info.album ?: ""
            // Albums are matched by title and artist row, so the same title under two artists
            // gives two album rows.
            val albumId = upsert(db, "albums", "album = ? AND artist_id = ?", arrayOf(albumTitle, artistId.toString()), ContentValues().apply {
                put("album", albumTitle)
                put("album_reading", TextHelper.normalizeSearchText(albumTitle))
                put("sort_key", TextHelper.sortKey(albumTitle))
                put("artist_id", artistId)
                put("image_url", right?.albumImage ?: info.albumImage)
            })
            val title = right?.track ?: info.track ?: ""
            // Not a library file: no cloud_track_id, so the right stays a cloud (not local) one.
            val musicId = upsert(db, "musics", "_id = ? AND ms_media_id IS NULL", arrayOf((right?.musicId ?: 0L).toString()), ContentValues().apply {
                put("music", title)
                put("music_reading", TextHelper.normalizeSearchText(title))
                put("sort_key", TextHelper.sortKey(title))
                put("artist_id", artistId)
                put("album_id", albumId)
                // highDuration holds seconds as text, e.g. "215" becomes 215000 ms; missing or
                // unreadable text gives 0.
                put("duration", (right?.highDuration?.toIntOrNull() ?: 0) * 1000)
                put("track_number", right?.trackNumber ?: 0)
                // A disc number of 0 and a missing one both become 9999.
                put("disc_number", right?.discNumber?.takeIf { it != 0 } ?: 9999)
            })
            // Only the current user's right for this track changes; other users' rights with the
            // same track id stay as they were.
            db.updateRows("cloud_rights", ContentValues().apply {
                put("music_id", musicId)
                put("cloud_resource_id", resource.id)
                put("download_status", 3)
            }, "track_id = ? AND user_id = ?", info.trackId.toString(), Table.getUserId(db.context).toString())
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.e(msg = e.toString())
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /** Updates the first row matching the selection, or inserts one; returns its _id. */
    private fun upsert(db: MusicDatabase, table: String, selection: String, args: Array<String>, values: ContentValues): Long {
        // Sorted by _id, so with several matches the lowest _id is taken.
        val cursor = db.queryTable(table, arrayOf("_id"), selection, args, null, "_id")
        val id = try {
            if (cursor.moveToFirst()) cursor.getLong(0) else -1L
        } finally {
            NetworkUtils.closeCursor(cursor, "e")
        }
        if (id < 0) {
            return db.insertRow(table, values)
        }
        // Every column in values overwrites the existing row; columns not in values keep their
        // contents.
        db.updateRows(table, values, "_id = ?", id.toString())
        return id
    }

    companion object {
        private const val NOTIFICATION_ID = 5001
    }
}
