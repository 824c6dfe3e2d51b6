/*
 * Runs track downloads one after another: enqueue adds a MusicDownloadThread unless a running or
 * waiting thread already has the track's one-time URL, and startNext polls the queue only when no
 * task is current. Each thread reports back through this class's callbacks. onComplete clears the
 * current task and starts the next one. On success it then stores the file's path, size and hash
 * in the cloud resource and links it to the track's MyHits entry, or, when no other table uses it,
 * records a radio download. Events reach the single optional listener, and getInstance shares one
 * manager.
 */
package app.download

import android.content.Context
import android.content.Intent
import app.database.CloudResourceTable
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.RadioDownload
import app.playback.StringCache
import app.util.HashUtils
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits

/**
 * Runs at most one MusicDownloadThread at a time; the others wait in a FIFO queue.
 */
class MusicDownloadManager(val context: Context) : MusicDownloadThread.DownloadListener {

    private var listener: DownloadListener? = null
    private var currentTask: MusicDownloadThread? = null
    val queue = DownloadQueue()
    /**
     * Track id of the running download, or -1 when none runs; it is set and reset together with
     * currentTask.
     */
    var currentTrackId: Long = -1L

    /** The download running now, if any. */
    var currentSession: MusicDownloadThread?
        get() = currentTask
        set(value) {
            currentTask = value
        }

    /**
     * Callbacks for the receiving side, with progress already turned into a whole percentage.
     */
    interface DownloadListener {
        fun onStart(music: Music)
        fun onProgress(music: Music, percent: Int)
        fun onCancelled(music: Music)
        fun onError(music: Music, error: Int)
        fun onSaved(music: Music)
    }

    @Synchronized
    override fun onProgress(music: Music?, bytesRead: Long, totalBytes: Long) {
        music ?: return
        // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
        val progress = (bytesRead * 100 / totalBytes).toInt()
        listener?.onProgress(music, progress)
    }

    @Synchronized
    override fun onComplete(music: Music?, success: Boolean, errorCode: Int, path: String?, fileSize: Long, detail: Int) {
        music ?: return

        currentTask = null
        currentTrackId = -1L
        // The slot is freed and the next queued download starts before this track's result is
        // saved, so saving runs while the next thread may already be going.
        startNext()

        if (success) {
            val db = MusicDatabase.getInstance(context)
            val resource = music.getCloudResource() ?: return
            resource.contentUri = path
            resource.fileSize = fileSize
            resource.fileHash = HashUtils.sha1OfFile(path ?: "")
            // Caches the saved path under the track id as a string key.
            StringCache.Companion.getInstance().cache.put(music.trackId.toString(), if (path == null) { "" } else { path })
            // Keeps the id returned by the save, so the MyHits entry or the radio row below refers
            // to the stored resource.
            resource.id = CloudResourceTable.saveResource(db, resource)
            if (music.isMyHits) {
                // Prefer the stored entry over the one carried by the track
                val item = MyHitsTable().selectMyHits(db, music.myHits?.trackId ?: 0L)
                val hits = if (item != null && item.containsKey("my_hits")) {
                    item["my_hits"] as MyHits?
                } else {
                    music.myHits
                }
                if (hits != null) {
                    hits.cloudResource = resource
                    MyHitsTable().saveMyHits(db, hits)
                }
                music.setMyHits(hits)
            } else {
                music.radio?.cloudResource = resource
                // Both checks look for rows that point at the resource just saved.
                val hitExists = MyHitsTable().existsRows(db, "cloud_resource_id = ?", resource.id)
                val cloudRightsExists = CloudRightsTable().existsRows(db, "cloud_resource_id = ?", resource.id)
                // Only recorded as a radio download when no other table uses the resource
                if (!hitExists && !cloudRightsExists) {
                    RadioDownload.updateRadioDownload(db, music, resource.id)
                }
            }
            listener?.onSaved(music)
        } else {
            listener?.onError(music, errorCode)
        }
    }

    override fun onStart(music: Music?) {
        listener?.onStart(music ?: return)
    }

    override fun onCancel(music: Music?) {
        listener?.onCancelled(music ?: return)
    }

    /**
     * Cancels the running thread, forgets it and drops every waiting thread without starting any
     * of them.
     */
    @Synchronized
    fun cancelAll() {
        currentTask?.cancel()
        currentTask = null
        currentTrackId = -1L
        queue.clear()
    }

    fun isQueued(url: String?): Boolean {
        val task = currentTask
        if (task != null && task.url == url) {
            return true
        }
        for (i in 0 until queue.size) {
            if (queue[i].url == url) {
                return true
            }
        }
        return false
    }

    @Synchronized
    fun startNext() {
        try {
            if (currentTask == null && queue.size >= 0) {
                // poll removes the head, so downloads run in the order they were offered.
                val task = queue.poll()
                currentTask = task
                currentTrackId = task.music.trackId
                val music = task.music
                if (music != null) {
                    // Tells the program download service that the player downloads this track
                    // (what DownloadLauncher.startPlayerDownload sends).
                    context.startService(
                        Intent().setClassName(context, "com.ixvano.android.dhits.service.DownloadService")
                            .setAction("com.ixvano.android.dhits.player.intent.action.START_PLAYER_DOWNLOAD")
                            .putExtra("track_id", task.music.trackId)
                    )
                    // The thread starts only after the service intent has been sent.
                    task.start()
                }
            }
        } catch (e: Exception) {
            // An empty queue ends up here and nothing is started
            currentTask = null
            currentTrackId = -1L
        }
    }

    @Synchronized
    fun enqueue(music: Music): Boolean {
        val running = currentTask
        // A live running thread counts as one slot: with 9 queued and one alive, 9 + 1 = 10
        // reaches the limit, and the track is refused with false.
        if (queue.size + (if (running != null && running.isAlive()) { 1 } else { 0 }) >= 10) {
            return false
        }
        val cr = music.getCloudResource()
        val exists = isQueued(cr?.onetimeUrl)

        // A duplicate still returns true because the track is already handled, and startNext runs
        // either way.
        if (!exists) {
            queue.offer(MusicDownloadThread(context, music, this))
        }
        startNext()

        return true
    }

    @Synchronized
    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    companion object {
        var instance: MusicDownloadManager? = null

        /** The shared manager, created on first use. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MusicDownloadManager =
            instance ?: MusicDownloadManager(context.applicationContext).also { instance = it }
    }
}
