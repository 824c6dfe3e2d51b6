/*
 * Queues programs for download and fetches their tracks one at a time on a MusicDownloadThread,
 * keeping one process-wide instance from getInstance. addTask appends a PlayingTask and calls
 * startNextTask. startNextTask takes the next program, copies its track list into musicQueue and
 * starts a thread for the next track. The thread reports back through onComplete, which saves the
 * result to the database and calls startNextTask again, so the chain runs until both queues are
 * empty. A failed track leads to pauseAll, which stops everything and shows pause notices. The
 * shared state (taskList, currentTask, musicQueue, currentDownload) is changed from the
 * @Synchronized methods, and each program's notification uses its id as the notification id.
 */
package app.download

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.DownloadBroadcastReceiver
import app.database.CloudResourceTable
import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.database.MyHitsTable
import app.database.RadioDownload
import app.events.CompleteDownloadEvent as DownloadCompletedEvent
import app.events.PauseDownloadEvent as DownloadPausedEvent
import app.events.ProgressDownloadEvent as DownloadProgressEvent
import app.events.CancelDownloadEvent as DownloadRemovedEvent
import app.notification.ProgramDetailIntents
import app.playback.StringCache
import app.util.HashUtils
import app.util.MediaCacheManager
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.LinkedList

/**
 * ダウンロードマネージャ
 */
class DownloadManager(
    private val context: Context
) : MusicDownloadThread.DownloadListener {

    /** ダウンロード用タスクリスト */
    val taskList = LinkedList<PlayingTask>()

    /** 現在処理中の番組情報 */
    var currentTask: PlayingTask? = null

    /** 番組内楽曲を管理するキュー */
    var musicQueue: LinkedList<Music>? = null

    /** 実際にダウンロード処理を行うスレッド */
    var currentDownload: MusicDownloadThread? = null

    /** 通知管理 */
    private val notificationHelper = ProgramDetailIntents(context)

    /**
     * 進捗通知更新処理
     */
    @Synchronized
    override fun onProgress(music: Music?, read: Long, total: Long) {
    }

    /**
     * ダウンロード完了時処理
     */
    @Synchronized
    override fun onComplete(music: Music?, success: Boolean, category: Int, outputPath: String?, totalBytes: Long, detail: Int) {
        // The thread that reported is finished. Clearing it lets startNextTask launch the next
        // track, and it means pauseAll finds no thread to cancel on failure.
        currentDownload = null

        if (success) {
            val database = MusicDatabase.getInstance(context)

            // A null music or a music without a cloud resource skips all database work and goes
            // straight to the next track, with no progress update.
            music ?: return startNextTask()
            val cloudResource = music.getCloudResource() ?: return startNextTask()
            cloudResource.contentUri = outputPath
            cloudResource.fileSize = totalBytes
            cloudResource.fileHash = HashUtils.sha1OfFile(outputPath ?: "")
            // The id returned by saveResource is stored on the resource before the existsRows
            // checks and RadioDownload.write below, which look it up by that id.
            cloudResource.id = CloudResourceTable.CloudResourceQueries.saveResource(database, cloudResource)

            // キャッシュ更新
            if (outputPath != null) {
                // The cache maps the track id, as a string, to the downloaded file path. It is
                // skipped when no path was reported.
                StringCache.getInstance().cache.put(music.trackId.toString(), outputPath)
            }

            if (music.isMyHits) {
                // The lookup falls back to track id 0 when music.myHits is null. A stored
                // "my_hits" entry is preferred over the in-memory one, so the saved record gets
                // the new resource.
                val row = MyHitsTable().findMyHitByTrackId(database, music.myHits?.trackId ?: 0L)
                val myHits = if (row != null && row.containsKey("my_hits")) row["my_hits"] as MyHits? else music.myHits

                if (myHits != null) {
                    myHits.cloudResource = cloudResource
                    MyHitsTable().saveMyHits(database, myHits)
                }
                // The music gets the resolved MyHits even when it is null.
                music.setMyHits(myHits)
            } else {
                val radio = music.radio
                radio?.cloudResource = cloudResource
                music.radio = radio
                // どのテーブルからも参照されていないリソースのみ登録する
                val usedByMyHits = MyHitsTable().existsRows(database, "cloud_resource_id = ?", cloudResource.id)
                // Both checks use the id assigned at the save above. A resource already referenced
                // by either table gets no radio download row.
                val usedByRights = CloudRightsTable().existsRows(database, "cloud_resource_id = ?", cloudResource.id)
                if (!usedByMyHits && !usedByRights) {
                    RadioDownload.write(database, music, cloudResource.id)
                }
            }

            // Runs after currentDownload was cleared, so only queued tracks count as pending.
            // Example: 5 tracks with 3 still queued gives done = 2 and 40%.
            showProgressNotification(getProgressPercent(), currentTask?.title, currentTask?.programInfo?.id ?: 0L)
            startNextTask()
        } else /* failed */ {
            // The failure category is passed through to every pause notice and broadcast as the
            // error status.
            pauseAll(category)
        }
    }

    /**
     * ダウンロード開始時処理
     */
    override fun onStart(music: Music?) {
    }

    /**
     * ダウンロードキャンセル時処理
     */
    override fun onCancel(music: Music?) {
        // A removal is posted only when the cancelled track matches the track of the thread held
        // in currentDownload. A cancel that arrives after currentDownload was cleared posts
        // nothing here.
        if (music != null && currentDownload?.music?.trackId == music.trackId) {
            currentTask?.let { task ->
                postTaskRemoved(task.programInfo.id, task.title)
            }
        }
    }

    /**
     * 指定された番組のダウンロードを終了
     */
    @Synchronized
    fun removeProgram(programId: Long) {
        // 現在進行中のダウンロードを終了
        currentTask?.let { task ->
            if (task.programInfo.id == programId) {
                // The running thread is cancelled and dropped first, so the startNextTask call at
                // the end can start a download for the next program.
                currentDownload?.cancel()
                currentDownload = null
                postTaskRemoved(task.programInfo.id, task.title)
                // With currentTask and musicQueue both null, startNextTask treats the manager as
                // idle and polls taskList.
                currentTask = null
                musicQueue?.clear()
                musicQueue = null
            }
        }

        // 待ち行列から削除
        for (i in 0 until taskList.size) {
            // Only the first match is removed. The break also avoids indexing into the list after
            // removeAt has shifted it. addTask keeps waiting ids unique.
            val item = taskList[i]
            if (item.programInfo.id == programId) {
                taskList.removeAt(i)
                postTaskRemoved(item.programInfo.id, item.title)
                break
            }
        }

        // If the removed program was current, the next waiting program starts. Otherwise the
        // current program carries on.
        startNextTask()
    }

    /**
     * すべてのダウンロードを中止する
     */
    @Synchronized
    fun clear() {
        // ダウンロードスレッドを終了する
        currentDownload?.cancel()
        // Unlike pauseAll, programs are dropped rather than requeued, and removal notices are
        // posted instead of pause notices.
        currentDownload = null

        // 楽曲のキューをクリアする
        musicQueue?.clear()
        musicQueue = null

        // 処理中の番組の通知を消す
        postTaskRemoved(currentTask?.programInfo?.id ?: 0L, currentTask?.title)
        currentTask = null

        // 番組情報のキューをクリアする
        for (task in taskList) {
            // Each waiting program gets a removal event and has its notification cancelled. The
            // current one was handled above, using id 0 when none was current.
            postTaskRemoved(task.programInfo.id, task.title)
        }
        taskList.clear()
    }

    /**
     * 次のタスクを開始する
     */
    @Synchronized
    fun startNextTask() {
        // Any exception, including one from the non-null assertion on currentMusicList, is logged
        // and the current program is dropped before moving on to the next one.
        try {
            // 現在の番組の処理が終わっていたら次の番組にする
            if (currentTask == null) {
                // With no program in progress and nothing waiting, the manager stays idle and all
                // state stays null.
                if (taskList.size == 0) {
                    return
                }

                // 番組キューから取り出して処理
                currentTask = taskList.poll()
                val task = currentTask ?: return

                // 楽曲リストを新しくする
                musicQueue = LinkedList<Music>().apply {
                    // The track list is copied, so polling the queue leaves currentMusicList
                    // whole. getProgressPercent uses its size as the program total.
                    task.currentMusicList!!.forEach { music ->
                        offer(music)
                    }
                }
                val programId = task.programInfo.id
                // A new program starts at 0%, replacing the -1 waiting notice posted by addTask
                // under the same id.
                showProgressNotification(0, task.title, programId)
            } else if (musicQueue == null || musicQueue!!.isEmpty()) {
                // 番組の楽曲が終わっていたら次の番組にする
                showCompleteNotification(
                    currentTask?.programInfo?.id ?: 0L,
                    currentTask?.title
                )
                // A current program with an empty or missing queue counts as finished. The
                // complete notice is shown, then the recursion polls the next program.
                currentTask = null
                startNextTask()
                return
            }

            // ダウンロードを開始する
            if (currentDownload == null && currentTask?.currentMusicList != null && musicQueue != null && musicQueue!!.isNotEmpty()) {
                // 次に処理する楽曲情報を取り出す
                val music = musicQueue!!.poll() ?: return

                // 他のスレッドで処理されていないかを判断する
                val temp = HashUtils.tempFileName(music.trackId)
                // An existing temp entry means another thread is downloading this track. The track
                // goes back to the tail of the queue and the next one is tried, while a queued
                // track without a temp entry remains.
                val contentsDir = MediaCacheManager.getContentsDir(context).toString()
                val contentDir = File(contentsDir, temp)

                // Example: after polling A the queue is [B, C]. A's temp entry exists and B's does
                // not, so the queue becomes [B, C, A] and the recursive call tries B. If every
                // queued track has a temp entry, A falls through to the file check.
                if (contentDir.exists() && musicQueue!!.any { !File(contentsDir, HashUtils.tempFileName(it.trackId)).exists() }) {
                    // ダウンロード処理中の楽曲は一度キューに戻して次へ
                    musicQueue!!.offer(music)

                    // currentTask is still set and the queue is not empty, so the recursive call
                    // goes straight to the download block.
                    startNextTask()
                    return
                } else if (music.existsDownloadMusicFile(context)) {
                    // すでにファイルが存在するなら次へ
                    showProgressNotification(
                        getProgressPercent(),
                        currentTask?.title,
                        currentTask?.programInfo?.id ?: 0L
                    )
                    // A track whose file already exists is skipped without a thread. It has left
                    // the queue, so the progress count treats it as done.
                    startNextTask()
                    return
                }

                // ダウンロード開始
                currentDownload = MusicDownloadThread(context, music, this).apply { start() }
            }
        } catch (e: Exception) {
            // 例外時は処理中の番組を破棄して次へ
            Log.e("DownloadManager", "startNextTask failed", e)
            currentTask?.let { task -> postTaskRemoved(task.programInfo.id, task.title) }
            // Clearing the program and its queue makes the recursive call poll the next waiting
            // program instead of retrying the one that threw.
            currentTask = null
            musicQueue = null
            startNextTask()
        }
    }

    /**
     * タスクをキューに追加する
     */
    @Synchronized
    fun addTask(task: PlayingTask) {
        // すでに同じ番組が待ち行列にあれば追加しない
        val id = task.programInfo.id
        for (item in taskList) {
            if (item.programInfo.id == id) {
                // Only waiting programs are compared. The program in currentTask is not checked
                // here.
                return
            }
        }

        // 待ち行列に追加してダウンロード開始
        taskList.offer(task)

        val progressId = task.programInfo.id
        // -1 shows an indeterminate waiting bar. It stays until this program becomes current and
        // gets its 0% notice.
        showProgressNotification(-1, task.title, progressId)
        startNextTask()
    }

    /**
     * 番組単位の進捗率(％)を返す
     */
    fun getProgressPercent(): Int {
        // The total is the size of the current program's track list, or 0 when there is no program
        // or no list.
        val playing = if (currentTask != null && currentTask!!.currentMusicList != null) {
            currentTask!!.currentMusicList!!.size
        } else {
            0
        }

        val queueSize = musicQueue?.size ?: 0
        val downloadingCount = if (currentDownload != null) 1 else 0
        // Tracks still queued and the one being downloaded are not done. Example: 10 tracks with 6
        // queued and 1 downloading gives done = 3.
        val done = playing - (queueSize + downloadingCount)

        // The fraction is scaled to percent and truncated by toInt, so 3 of 10 gives 30 and 2 of 3
        // gives 66.
        return ((done.toFloat() / playing) * 100).toInt()
    }

    /**
     * タスクリストから削除されたようなので、その通知キャンセルを行う
     * @param programId 番組ID
     * @param title 番組タイトル
     */
    private fun postTaskRemoved(programId: Long, title: String?) {
        // イベント通知
        EventBus.getDefault().post(DownloadRemovedEvent(programId, title ?: ""))

        // 通知を消す
        notificationHelper.notificationManager.cancel(programId.toInt())
    }

    /**
     * ダウンロード完了通知処理
     * @param programId 番組ID
     * @param title 番組タイトル
     */
    private fun showCompleteNotification(programId: Long, title: String?) {
        // イベント通知
        EventBus.getDefault().post(DownloadCompletedEvent(programId, title ?: ""))

        // 通知作成
        notificationHelper.run {
            val builder = NotificationCompat.Builder(appContext.applicationContext, "5_download").apply {
                setCategory(Notification.CATEGORY_SERVICE)
                setVibrate(LongArray(0))
                setSmallIcon(R.drawable.icon_notification_01)
                setContentTitle(appContext.getString(R.string.notification_download_complete_title))
                // The program title fills the placeholder in the completion message. The same text
                // is used for the expanded style.
                setContentText(appContext.getString(R.string.notification_download_complete_message, title))
                setStyle(NotificationCompat.BigTextStyle().bigText(appContext.getString(R.string.notification_download_complete_message, title)))
                setWhen(System.currentTimeMillis())
                setContentIntent(notificationHelper.createDetailPendingIntent(programId))
                // Unlike the progress notice, this one is not ongoing and disappears when tapped.
                setAutoCancel(true)
                setOngoing(false)
                setOnlyAlertOnce(false)
            }
            val notification = builder.build()
            // It uses the same id as the progress notice, so it replaces that notice.
            notificationManager.notify(programId.toInt(), notification)

            // ブロードキャスト送信
            val broadcastIntent = Intent(context, DownloadBroadcastReceiver::class.java).apply {
                action = "com.ixvano.android.dhits.DOWNLOAD_COMPLETE"
                putExtra("program_id", programId)
                putExtra("title", title)
            }
            // An explicit broadcast to DownloadBroadcastReceiver carries the program id and title.
            context.sendBroadcast(broadcastIntent)
        }
    }

    /**
     * ダウンロードステータス通知ブロードキャストを送信
     * @param status ステータス
     * @param progress 進捗率
     * @param programId 番組ID
     */
    fun sendStatusBroadcast(status: Int, progress: Int, programId: Long) {
        // status and progress are sent as given. Nothing in this class calls this method.
        val broadcastIntent = Intent(context, DownloadBroadcastReceiver::class.java).apply {
            action = "com.ixvano.android.dhits.DOWNLOAD_STATUS"
            putExtra("program_id", programId)
            putExtra("status", status)
            putExtra("progress", progress)
        }
        context.sendBroadcast(broadcastIntent)
    }

    /**
     * ダウンロード保留通知処理
     * @param category エラー種別
     * @param title 処理中だった番組タイトル
     * @param programId 番組ID
     */
    private fun showPauseNotification(category: Int, title: String?, programId: Long) {
        // イベント通知
        EventBus.getDefault().post(DownloadPausedEvent(programId, title ?: ""))

        // 通知作成
        notificationHelper.run {
            val builder = NotificationCompat.Builder(appContext.applicationContext, "5_download").apply {
                setCategory(Notification.CATEGORY_SERVICE)
                setVibrate(LongArray(0))
                setSmallIcon(R.drawable.icon_notification_01)
                setContentTitle(appContext.getString(R.string.notification_download_cancel_title))
                setContentText(appContext.getString(R.string.notification_download_cancel_message, title))
                setStyle(NotificationCompat.BigTextStyle().bigText(appContext.getString(R.string.notification_download_cancel_message, title)))
                setWhen(System.currentTimeMillis())
                setContentIntent(notificationHelper.createDetailPendingIntent(programId))
                setAutoCancel(true)
                setOngoing(false)
                setOnlyAlertOnce(false)
            }
            val notification = builder.build()
            // Each paused program replaces its own progress or waiting notice, since the
            // notification id is the program id.
            notificationManager.notify(programId.toInt(), notification)

            // ブロードキャスト送信
            val broadcastIntent = Intent(context, DownloadBroadcastReceiver::class.java).apply {
                action = "com.ixvano.android.dhits.DOWNLOAD_PAUSE"
                putExtra("program_id", programId)
                putExtra("title", title)
                // error_status is the category that the failing onComplete passed to pauseAll.
                putExtra("error_status", category)
            }
            context.sendBroadcast(broadcastIntent)
        }
    }

    /**
     * ダウンロード進捗通知処理
     * @param progress 進捗率(0-100 or -1)
     * @param title 処理中だった番組タイトル
     * @param programId 番組ID
     */
    private fun showProgressNotification(progress: Int, title: String?, programId: Long) {
        // Only -1 (waiting) and 0 to 99 post a progress notice. At 100 the completion notice from
        // startNextTask takes over.
        if (progress >= 100 || progress < -1) {
            // Values below -1 are dropped as well, so no notice or event is posted for them.
            return
        }

        // イベント通知
        EventBus.getDefault().post(DownloadProgressEvent(progress, title ?: "", programId))

        // 通知作成
        notificationHelper.run {
            val builder = NotificationCompat.Builder(appContext.applicationContext, "5_download").apply {
                setSmallIcon(R.drawable.icon_notification_01)
                setContentTitle(appContext.getString(R.string.notification_download_title))
                setContentText(appContext.getString(R.string.notification_download_message, title))
                setStyle(NotificationCompat.BigTextStyle().bigText(appContext.getString(R.string.notification_download_message, title)))
                // A negative progress (-1) gives a moving bar and no percent subtext. 0 to 99 fill
                // a bar whose maximum is 100.
                val indeterminate = progress < 0
                if (!indeterminate) {
                    setSubText(appContext.getString(R.string.notification_download_unit_progress, progress.toString()))
                }
                setProgress(100, progress, indeterminate)
                setContentIntent(notificationHelper.createDetailPendingIntent(programId))
                setAutoCancel(false)
                // Ongoing with no auto-cancel, so the user cannot dismiss the notice while the
                // download runs.
                setOngoing(true)
            }
            val notification = builder.build()
            notificationManager.notify(programId.toInt(), notification)

            // ブロードキャスト送信
            val broadcastIntent = Intent(context, DownloadBroadcastReceiver::class.java).apply {
                action = "com.ixvano.android.dhits.DOWNLOAD_PROGRESS"
                putExtra("program_id", programId)
                putExtra("title", title)
                putExtra("progress", progress)
            }
            context.sendBroadcast(broadcastIntent)
        }
    }

    /**
     * 現在のダウンロードを保留する
     */
    @Synchronized
    fun pauseAll(category: Int) {
        // ダウンロードスレッドを終了する
        currentDownload?.cancel()
        currentDownload = null

        // 楽曲のキューをクリアする
        musicQueue?.clear()
        musicQueue = null

        // 処理中の番組を待ち行列の先頭に戻す
        if (currentTask != null) {
            // Putting the current program ahead of the waiting ones makes the loop below show its
            // pause notice first. The list is then cleared, so nothing stays queued.
            taskList.addFirst(currentTask!!)
        }

        for (task in taskList) {
            showPauseNotification(category, task.title, task.programInfo.id)
        }

        // 状況を破棄する
        currentTask = null

        // 番組情報のキューをクリアする
        taskList.clear()
    }

    companion object {
        /**
         * There is a single instance, built on the first getInstance call with the context given
         * then. Contexts passed on later calls are ignored.
         */
        private var instance: DownloadManager? = null

        /**
         * インスタンスを取得する
         */
        @Synchronized
        fun getInstance(context: Context): DownloadManager {
            if (instance == null) {
                instance = DownloadManager(context)
            }
            return instance!!
        }
    }
}
