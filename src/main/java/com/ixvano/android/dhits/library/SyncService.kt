/*
 * Runs library sync as an Android service whose main-looper handler acts on numbered messages and
 * owns the shared scanning, stopping and observer state. Start actions queue message 1, 5 or a
 * stop, and message 1 enqueues a unique WorkManager chain: SyncLibraryWorker, then
 * CreateAlbumArtWorker. An observer on that chain's LiveData queues message 2 once every item has
 * finished. Message 2 then queues message 3 after three seconds, which stops the service. Any stop
 * request sets a flag and clears queued messages, and message 4 cancels the work, detaches the
 * observer and clears the flag. All progress is shown in notification 4 on channel "4_sync", and
 * repeated text is skipped.
 */
package com.ixvano.android.dhits.library

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.HomeActivity
import com.ixvano.android.dhits.activity.RootActivity
import com.ixvano.android.dhits.library.worker.CreateAlbumArtWorker
import com.ixvano.android.dhits.library.worker.SyncLibraryWorker

import app.http.callbacks.MyHitsClient
import app.library.scan.MediaSyncer
import app.database.MusicDatabase
import app.db.SyncCallback

class SyncService : Service() {

    companion object {
        /**
         * Enqueues the work chain and attaches the service's observer to it; if the handler does
         * not exist yet, the observer is never attached.
         */
        fun enqueueSync(service: SyncService) {
            // Holds the MediaSyncer monitor, so enqueuing and fetching the LiveData do not
            // interleave with other blocks that lock the same object.
            val info = synchronized(MediaSyncer) {
                val gimmeToken = OneTimeWorkRequest.Builder(SyncLibraryWorker::class.java).build()
                val sync = OneTimeWorkRequest.Builder(CreateAlbumArtWorker::class.java).build()

                // KEEP leaves a pending "sync_library" chain in place and drops these new
                // requests, so repeated calls never run two syncs at once.
                WorkManager.getInstance(service)
                    .beginUniqueWork(
                        "sync_library",
                        ExistingWorkPolicy.KEEP,
                        gimmeToken,
                    )
                    .then(sync).enqueue()
                WorkManager.getInstance(service)
                    .getWorkInfosForUniqueWorkLiveData("sync_library")
            }
            // The observer is attached on the main looper, because LiveData.observeForever must be
            // called on the main thread.
            service.handler?.post {
                service.workInfoLiveData = info
                info.observeForever(service.workObserver)
            }
        }
    }

    /**
     * Set by messages 0, 1 and 5 and cleared by message 2; while it is set, new scan requests and
     * the connection's foreground start are skipped.
     */
    var scanning: Boolean = false
    /**
     * Text of the last posted notification; showNotification does nothing when asked for the same
     * text again.
     */
    var lastNotificationText: String? = null
    private var handler: ServiceHandler? = null
    /**
     * Set by stopSync; while it is true the handler drops every message except 4, which clears it.
     */
    private var stopping: Boolean = false
    private val workObserver = WorkInfoObserver()
    /**
     * Kept so that message 4 or the observer itself can detach the observer.
     */
    private var workInfoLiveData: LiveData<List<WorkInfo>>? = null

    private var notificationManager: NotificationManager? = null

    inner class LocalBinder : Binder() {
        @RequiresApi(Build.VERSION_CODES.O)
        @Throws(RemoteException::class)
        fun startForegroundNotification(intent: Intent) {
            ContextCompat.startForegroundService(this@SyncService, intent)

            val startIntent = Intent(this@SyncService, RootActivity::class.java)
            startIntent.action = Intent.ACTION_VIEW
            startIntent.putExtra("launch", true)
            startIntent.putExtra("running_notification", true)
            // Request code 0 keeps this pending intent separate from the one in showNotification,
            // which uses code 1; FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
            val pendingIntent = PendingIntent.getActivity(
                this@SyncService,
                0,
                startIntent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val extra = Bundle()
            extra.putString("type", "running")
            val builder = NotificationCompat.Builder(this@SyncService, "4_sync")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.icon_notification_01)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setExtras(extra)
                .setContentTitle(getString(R.string.notification_startup))
            startForeground(4, builder.build())
        }

        val service: SyncService
            get() = this@SyncService
    }

    private val binder = LocalBinder()

    /******************************************************
     * function
     ******************************************************/

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        // The handler exists only from here on; earlier handler?. calls do nothing.
        handler = ServiceHandler()

        notificationManager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
    }

    override fun onDestroy() {
        // Clears pending work messages and queues message 4, which cancels the work and detaches
        // the observer.
        stopSync()

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a system restart, does nothing but return the default start mode.
        if (intent == null) {
            return super.onStartCommand(Intent(), flags, startId)
        }
        when (intent.action) {
            "com.ixvano.android.dhits.library.intent.action.ACTION_RUN_MEDIA_SCANNER" -> {
                if (!scanning) handler?.sendEmptyMessage(1)
            }
            "com.ixvano.android.dhits.library.intent.action.ACTION_RUN_MEDIA_SCANNER_FOR_LAUNCH" -> {
                if (!scanning) handler?.sendEmptyMessage(5)
            }
            "com.ixvano.android.dhits.library.intent.action.ACTION_CANCEL" -> {
                // force_finish stops even in the middle of a scan; without it, the stop request is
                // ignored while scanning.
                if (intent.getBooleanExtra("force_finish", false)) {
                    stopSync()
                } else if (!scanning) {
                    stopSync()
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }
    override fun onTaskRemoved(rootIntent: Intent) {
        // Removing the app's task also stops the sync.
        stopSync()
    }
    private fun stopSync() {
        notificationManager?.cancel(4)

        stopping = true

        // Messages 0 to 3 are removed; a queued 5 is not, but the stopping guard drops it. Message
        // 4 is queued after them so the cleanup runs once.
        handler?.let {
            it.removeMessages(0)
            it.removeMessages(1)
            it.removeMessages(2)
            it.removeMessages(3)
            it.sendEmptyMessage(4)
        }
    }

    private inner class ServiceHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (stopping && msg.what != 4) {
                return
            }
            when (msg.what) {
                /* スキャン開始 */
                0 -> {
                    // Message 0 only shows progress and sets the flag; message 1 also enqueues the
                    // work.
                    showNotification(this@SyncService, R.string.notification_update, R.drawable.ic_rotate_sync)
                    scanning = true
                }
                1 -> {
                    showNotification(this@SyncService, R.string.notification_update, R.drawable.ic_rotate_sync)

                    scanning = true
                    enqueueSync(this@SyncService)
                }

                /* スキャン完了 */
                2 -> {
                    showNotification(this@SyncService, R.string.notification_completed, R.drawable.alert_loading)
                    // Message 3 asks for the same text that was just posted, so its
                    // showNotification returns at once, and it then cancels notification 4 and
                    // stops.
                    sendEmptyMessageDelayed(3, 3000)
                    scanning = false
                }
                3 -> {
                    showNotification(this@SyncService, R.string.notification_completed, R.drawable.alert_loading)
                    notificationManager?.cancel(4)

                    stopSelf()
                }
                /* 内部フラグをクリアしてサービス停止 */
                4 -> {
                    notificationManager?.cancel(4)
                    // Cancelled work never queues message 2, because the observer only accepts
                    // SUCCEEDED or FAILED.
                    WorkManager.getInstance(this@SyncService).cancelUniqueWork("sync_library")
                    workInfoLiveData?.let {
                        it.removeObserver(workObserver)
                        workInfoLiveData = null
                    }
                    // Clearing the flag lets the handler accept new requests again.
                    stopping = false

                    stopSelf()
                }
                5 -> {
                    showNotification(this@SyncService, R.string.notification_update, R.drawable.ic_rotate_sync)
                    scanning = true

                    // Unlike message 1, no work is enqueued here; the MyHits fetch result goes to
                    // SyncCallback, which gets this service and the database.
                    val db = MusicDatabase.getInstance(applicationContext)
                    MyHitsClient(applicationContext).fetchMyHits(
                        applicationContext, -1L,
                        SyncCallback(this@SyncService, db)
                    )
                }
            }
        }
        /**
         * Posts notification 4, replacing the foreground one; tapping it opens HomeActivity with
         * sync_notification set, in a new task because it starts from a service.
         */
        private fun showNotification(service: SyncService, msgId: Int, iconId: Int) {
            val text = service.getString(msgId)
            // Messages 0 and 1 use the same text, so after one has run the other does not post
            // again.
            if (TextUtils.equals(text, service.lastNotificationText)) {
                return
            }
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            val intent = Intent(this@SyncService, HomeActivity::class.java).apply {
                putExtra("sync_notification", true)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            val pendingIntent = PendingIntent.getActivity(
                this@SyncService,
                1,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val builder = NotificationCompat
                .Builder(service, "4_sync")
                .setContentIntent(pendingIntent)
                .setTicker(text)
                .setSmallIcon(iconId)
                .setContentTitle(text)
                .setAutoCancel(true)
            service.lastNotificationText = text
            notificationManager.notify(4, builder.build())
        }

    }
    /**
     * Counts the chain as finished only when every WorkInfo has SUCCEEDED or FAILED: [SUCCEEDED,
     * RUNNING] waits, and [SUCCEEDED, SUCCEEDED] queues message 2. An empty list also passes
     * all().
     */
    private inner class WorkInfoObserver : Observer<List<WorkInfo>?> {
        override fun onChanged(value: List<WorkInfo>?) {
            // 成功または失敗で終了したときに 2 を送る (キャンセルされたときは何もしない)
            if (value?.all { it.state == WorkInfo.State.SUCCEEDED || it.state == WorkInfo.State.FAILED } == true) {
                handler?.sendEmptyMessage(2)

                // The observer detaches itself, so message 2 is queued only once for each enqueue.
                workInfoLiveData?.let {
                    it.removeObserver(workObserver)
                    workInfoLiveData = null
                }
            }
        }
    }
}
