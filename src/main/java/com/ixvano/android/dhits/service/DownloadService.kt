/*
 * Runs as an unbound, sticky service that turns intent actions into calls on the shared
 * DownloadManager: queuing whole or split tasks, cancelling, pausing, finishing and answering
 * status queries. The manager is fetched on the first non-null command and kept in
 * downloadManager. The Wi-Fi receiver also uses that field to pause everything when Wi-Fi drops
 * under the wifi-only setting. EventBus progress and completion events trigger cloud cache
 * cleanup, and the bus and receiver registered in onCreate are both unregistered in onDestroy.
 */
package com.ixvano.android.dhits.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.IBinder
import app.download.DownloadManager
import app.events.CancelDownloadEvent as CancelEvent
import app.events.CompleteDownloadEvent as CompleteEvent
import app.events.PauseDownloadEvent as PauseEvent
import app.events.ProgressDownloadEvent as ProgressEvent
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.Logger
import app.util.MediaCacheManager
import com.ixvano.android.dhits.data.PlayingTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadService : Service() {

    private var downloadManager: DownloadManager? = null
    /**
     * Buffer for a task delivered in parts, sized by the split header and dropped once the parts
     * merge.
     */
    private var splitTasks: Array<PlayingTask?>? = null

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }.also {
            // The not-exported flag constant exists from Android 13, so older versions use the
            // two-argument overload.
            if (DeviceInfo.isAndroid13OrLater()) {
                registerReceiver(wifiStateReceiver, it, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(wifiStateReceiver, it)
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        unregisterReceiver(wifiStateReceiver)
        super.onDestroy()
    }

    /**
     * Every path returns START_STICKY, so the system may recreate the service and call this again
     * with a null intent, which is logged and ignored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            Logger.e()
            return START_STICKY
        }
        // Fetched once and cached for later commands. Until the first non-null command arrives
        // this field stays null, so the Wi-Fi receiver does nothing before then.
        val dm = downloadManager ?: DownloadManager.getInstance(applicationContext).also {
            downloadManager = it
        }
        when (intent.action) {
            "com.ixvano.android.dhits.player.intent.action.START_PLAYER_DOWNLOAD" -> {
                val trackId = intent.getLongExtra("track_id", 0L)
                // Acts only when the running download is for the requested track: its music goes
                // back on musicQueue, it is cancelled and cleared, and the manager moves on to the
                // next task.
                dm.currentDownload?.let { current ->
                    current.music?.let { music ->
                        if (music.trackId == trackId) {
                            Logger.e(msg = music.toString())
                            dm.musicQueue?.offer(music)
                            current.cancel()
                            dm.currentDownload = null
                            dm.startNextTask()
                        }
                    }
                }
            }

            "com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD_SPLIT_HEADER" -> {
                val listCount = intent.getIntExtra("list_count", DEFAULT_FLAG)
                // A count of zero or less leaves any existing buffer in place.
                if (listCount > 0) {
                    splitTasks = arrayOfNulls(listCount)
                    Logger.e()
                }
            }

            "com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD_SPLIT" -> {
                // Parts arriving before a header are ignored, since splitTasks is then null.
                splitTasks?.let { tasks ->
                    val splitTask = intent.getParcelableExtra<PlayingTask>("split_playing_task")
                    val index = intent.getIntExtra("split_index", -1)
                    if (splitTask != null && index > -1) {
                        tasks[index] = splitTask
                    }
                    // The first received part is the base that the other parts are appended to
                    val baseIndex = tasks.indexOfFirst { it != null }
                    if (baseIndex > -1) {
                        // Each arrival rebuilds the merge from all stored parts, based on the
                        // lowest filled index. For example, with list_count 3 and parts arriving
                        // at indexes 2 then 0, the second arrival bases the merge on index 0 and
                        // appends index 2.
                        val mergedTask = tasks[baseIndex]?.clone()?.also { baseTask ->
                            for (nextTask in tasks.indices) {
                                if (baseIndex == nextTask) {
                                    continue
                                }
                                tasks[nextTask]?.clone()?.let { clonedTask ->
                                    clonedTask.originalMusicList.size
                                    Logger.e()
                                    baseTask.append(clonedTask)
                                }
                            }
                        }
                        mergedTask?.originalMusicList?.size
                        Logger.e()
                        // Only when the merged task reports isMerged is it queued and the buffer
                        // cleared; otherwise the parts stay stored for the next arrival.
                        if (mergedTask != null && mergedTask.isMerged) {
                            mergedTask.originalMusicList.size
                            splitTasks = null
                            dm.addTask(mergedTask)
                        }
                    }
                }
            }

            "com.ixvano.android.dhits.player.intent.action.ENQUEUE_DOWNLOAD" -> {
                intent.getParcelableExtra<PlayingTask>("playing_task")?.let {
                    dm.addTask(it)
                }
            }

            "com.ixvano.android.dhits.player.intent.action.CANCEL_DOWNLOAD" -> {
                // A missing program_id becomes 0L.
                dm.removeProgram(
                    intent.getLongExtra(
                        "program_id",
                        0L
                    )
                )
            }

            "com.ixvano.android.dhits.player.intent.action.CANCEL_DOWNLOAD_ALL" -> {
                dm.clear()
            }

            "com.ixvano.android.dhits.player.intent.action.PAUSE_DOWNLOAD" -> {
                dm.pauseAll(491)
            }

            "com.ixvano.android.dhits.player.intent.action.FINISH" -> {
                val forceFinish = intent.getBooleanExtra(
                    "force_finish",
                    false
                )

                // Without force_finish the service stops only when no download is running;
                // otherwise the command is ignored.
                if (forceFinish) {
                    dm.clear()
                    stopSelf()
                }else {
                    dm.currentDownload ?: run {
                        dm.clear()
                        stopSelf()
                    }
                }
            }

            "com.ixvano.android.dhits.player.intent.action.REQUEST_DOWNLOAD_STATUS" -> {
                val programId =
                    intent.getLongExtra("program_id", 0L)
                // The reply is status 2 with live progress for the current task, 1 with 0 for a
                // task in taskList, or 0 with 0 when the program is not found. The first two
                // return early, so only one broadcast is sent.
                synchronized(dm) {
                    dm.currentTask?.let {
                        if (it.programInfo.id == programId) {
                            val id = it.programInfo.id
                            dm.sendStatusBroadcast(2, dm.getProgressPercent(), id)
                            return START_STICKY
                        }
                    }
                    for (i in 0..<dm.taskList.size) {
                        val task = dm.taskList[i]
                        if (task.programInfo.id == programId) {
                            dm.sendStatusBroadcast(
                                1, 0,
                                task.programInfo.id
                            )
                            return START_STICKY
                        }
                    }
                    dm.sendStatusBroadcast(0, 0, programId)
                }
            }

            else -> {}
        }
        return START_STICKY
    }

    /**
     * Progress and completion events both run cloud cache cleanup on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgress(event: ProgressEvent) {
        Logger.e()
        MediaCacheManager.cleanupCloudCache(applicationContext)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPause(event: PauseEvent) {
        Logger.e()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancel(event: CancelEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplete(event: CompleteEvent) {
        MediaCacheManager.cleanupCloudCache(applicationContext)
    }

    /**
     * Pauses all downloads when Wi-Fi reports DISCONNECTED and the wifi_only_download preference,
     * true by default, is on; other states are only logged.
     */
    private val wifiStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            context ?: return
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) ?: return
                Logger.e(msg = info.detailedState.toString())
                if (info.state == NetworkInfo.State.DISCONNECTED &&
                    AppPreferences.getBoolean(context, "wifi_only_download", true)) {
                    downloadManager?.pauseAll(491)
                }
            }
        }
    }
}
