/*
 * Runs the background player for music and video: remote clients bind to the IPlayerService stub,
 * and media controllers reach it through a Media3 MediaSession. The session's player is a
 * PlayerWrapper that sends each control either to the music path or to the VideoPlayerController,
 * depending on playerRepository.isMusic. A music task flows from setPlayingTask through
 * requestPlay, which runs the storage, authorization and download-first checks, into play, which
 * picks a verified download, a local file or a one-time streaming URL. The PlaybackPlayer
 * callbacks (onSourceSet, onReady, onEnded, onError) then drive the next skip, retry or stop, and
 * the MusicDownloadManager listener methods release a track that is waiting on its download.
 * Shared state (playingTask, musicPlayer and the RemoteCallbackList) is mostly touched under the
 * service monitor. initializePlayer must run before any playback, and releaseService undoes it.
 */
package com.ixvano.android.dhits.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.SQLException
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteCallbackList
import androidx.annotation.MainThread
import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.SleepTimerActivity
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.OnetimeVideo
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.data.repository.VideoRepository
import com.ixvano.android.dhits.download.StopRequestException
import dagger.hilt.android.AndroidEntryPoint
import app.notify.PeriodicTask
import app.notify.ToastHandler
import app.notification.SleepTimerNotificationHelper
import app.ui.SleepTimerNotifier
import app.http.callbacks.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.notification.PlayerNotificationProvider
import player.ForwardingPlayerListener
import player.IPlayerService
import player.IVideoPlayerCallbackListener
import player.PlaybackPlayer
import player.PlayerBase
import player.PlayerCallback
import player.PlayerClient
import player.VideoPlayerController
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import app.database.MusicDatabase
import app.database.ProgramResume
import app.database.SendItemTable
import app.database.Table
import app.util.Logger
import org.json.JSONObject
import app.playback.StringCache
import player.internal.NetworkCheckCallback
import player.internal.PlayerDownloadListener
import player.internal.StopOnMainThreadCoroutine
import app.domain.PlaybackCommUseCase
import app.download.MusicDownloadManager
import app.download.MusicDownloadThread
import app.download.OnetimeProcess
import app.util.AppPreferences
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import app.util.DeviceInfo
import app.util.HashUtils
import app.util.MediaCacheManager
import app.util.NetworkUtils
import app.util.UrlBuilder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.IllegalBlockSizeException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

/**
 * Media session service that plays music and video.
 * Remote clients bind through [IPlayerService]; media controllers talk to it through the [MediaSession].
 */
@OptIn(markerClass = [UnstableApi::class])
@AndroidEntryPoint
class PlayerService : Hilt_PlayerService(), PlayerBase.PlayerListener,
    MusicDownloadManager.DownloadListener, CoroutineScope {

    /** Download manager for read-ahead downloads. */
    var downloadManager: MusicDownloadManager? = null
    /**
     * Job running the one-time URL process for a streamed track. play cancels an unfinished job
     * before launching the next, so only the newest request keeps running.
     */
    var playJob: Job? = null
    /**
     * Set by releaseService after it cancels notifications 1 and 2 and clears the stored player
     * status. stopPlayback resets it, so that cleanup can run again after a later stop.
     */
    private var destroyed = false
    /**
     * Set to true when the first radio or MyHits track reaches requestPlay. Nothing in this class
     * resets it, so play_authorize is posted once per service instance.
     */
    var authorizeRequested = false

    /** Use case that sends the pending playback records. */
    lateinit var playbackCommUseCase: PlaybackCommUseCase
    /**
     * True while a trial-dialog request from notifyShowTrial hasn't reached any listener.
     * registerCallback replays the request to the next listener that registers.
     */
    private var notifyPositionChanged = false
    var errorCount = 0
    private var mediaSession: MediaSession? = null
    /**
     * Player commands of the first controller that connected, cached by onConnect.
     * PlayerWrapper.getAvailableCommands uses them as the base set before adding or removing
     * commands for the current task.
     */
    private var availableCommands: Player.Commands? = null
    /**
     * Created by initializePlayer only when the content is video. It drives the ExoPlayer held by
     * musicPlayer, not a separate one.
     */
    private var videoPlayer: VideoPlayerController? = null

    @Inject
    lateinit var playerRepository: PlayerRepository

    @Inject
    lateinit var videoRepository: VideoRepository

    @Inject
    lateinit var connectivityRepository: ConnectivityRepository
    /**
     * Created once, by the first initializePlayer call. Its playingTask or playingVideoTask
     * decides which content the media notification shows.
     */
    private var notificationProvider: PlayerNotificationProvider? = null

    /** Currently playing task. */
    var playingTask: PlayingTask? = null
        private set
    /**
     * Slots for a playlist that arrives in parts. PLAY_START_SPLIT_HEADER sizes the array, each
     * PLAY_START_SPLIT fills one slot, and the array is cleared once the merged task starts.
     */
    private var splitTasks: Array<PlayingTask?>? = null
    /**
     * Replaced by a new instance on every initializePlayer call, for music and for video alike.
     * releaseService sets it to null after releasing the underlying player.
     */
    var musicPlayer: PlaybackPlayer? = null
    var sleepTimer: SleepTimerNotifier? = null
    /**
     * Last percentage reported by onProgress; moveTo resets it to 0. previous treats 0 on a
     * non-local track as a reason to move back instead of restarting the track.
     */
    private var bufferingPercent = 0
    /**
     * Number of tracks skipped after errors since a track last prepared. onSourceSet resets it,
     * and countErrorSkip stops playback once it reaches the list size.
     */
    private var skipCount = 0

    /** Registered remote listeners. */
    private val callbacks = RemoteCallbackList<PlayerCallback>()
    /**
     * showToast posts message 1 with the string to this handler. releaseService sets it to null,
     * after which toasts are silently dropped.
     */
    private var toastHandler: ToastHandler? = ToastHandler(this)

    /**
     * Publishes the position each tick while the music status is 201 or 202. It is started on play
     * or resume and stopped on pause or stop.
     */
    val progressTicker = ProgressTicker()

    val volumeFadeHandler = VolumeFadeHandler()
    /**
     * Used to move play and requestPlay onto the main thread when they are reached from download
     * callbacks, coroutines or other threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set when START_FOR_SLEEP_TIMER posts the sleep-timer setting notification while nothing is
     * running.
     */
    private val sleepTimerStarted = AtomicBoolean(false)
    /**
     * Tell which content type the current player was built for. initializePlayer sets one flag and
     * clears the other, and releaseService clears them so that its teardown runs only once per
     * initialization.
     */
    private val musicPlayerReady = AtomicBoolean(false)
    private val videoPlayerReady = AtomicBoolean(false)
    /**
     * Read by onSourceSet: true starts playback once prepared, false pauses right away. moveTo
     * sets it to false when the trial dialog is due; setPlayingTask and onResumeCheck set it back
     * to true.
     */
    private var playWhenPrepared = true
    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others. onDestroy
     * cancels only its children, so the scope stays usable during releaseService.
     */
    private val job = SupervisorJob()
    /**
     * Custom layout button for controllers and the notification. It sends SUSPEND, which
     * onCustomCommand handles as finishPlayback(true).
     */
    private val commandButtons = listOf(
        CommandButton.Builder()
            .setDisplayName("stop")
            .setSessionCommand(
                SessionCommand(
                    "com.ixvano.android.dhits.player.intent.action.SUSPEND", Bundle()
                )
            )
            .setIconResId(R.drawable.btn_close_icon_selector)
            .build()
    )

    /**
     * A launch without an explicit dispatcher runs on Dispatchers.IO, as the one-time URL job in
     * play does. Main-thread work always names Dispatchers.Main.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    /**
     * Registered by initializePlayer for system volume changes. It acts only while the task is
     * running and ignores every other action.
     */
    private var volumeReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != "android.media.VOLUME_CHANGED_ACTION") {
                return
            }
            val running = playingTask?.isRunning ?: false
            if (!running) {
                return
            }
            val service = this@PlayerService
            // The lock serializes this broadcast with the other notify methods, because
            // RemoteCallbackList allows only one broadcast at a time. The position save is posted
            // to the main thread because saveCurrentPosition is marked @MainThread.
            synchronized(service) {
                service.launch(Dispatchers.Main) {
                    service.saveCurrentPosition()
                }
                service.notifyCallback { it.onVolumeChanged() }
            }
        }
    }

    /**
     * Binder that onBind returns for PlayerClient. Its methods read or change the service state
     * directly.
     */
    private val playerServiceStub: IPlayerService.PlayerServiceStub = object : IPlayerService.PlayerServiceStub() {
        // Ignores id and reports whether the music task is playing.
        override fun isSupported(id: String): Boolean {
            return this@PlayerService.playingTask?.isPlaying ?: false
        }

        // Returns the last buffering percentage from onProgress, not a repeat setting.
        override fun getRepeatMode(): Int {
            return bufferingPercent
        }

        // Reports whether the video task is playing.
        override fun isPaused(): Boolean {
            return this@PlayerService.videoPlayer?.videoTask?.isPlaying() ?: false
        }

        override fun unregisterVideoPlayerCallback(h: IVideoPlayerCallbackListener) {
            this@PlayerService.videoPlayer?.callbacks?.unregister(h)
        }

        // True when either the music task or the video task is playing.
        override fun isPrepared(): Boolean {
            if (playingTask?.isPlaying != true) {
                return videoPlayer?.videoTask?.isPlaying() ?: false
            }
            return true
        }

        override fun unregisterCallback(listener: PlayerCallback) {
            callbacks.unregister(listener)
        }

        // Resends the full state of the current task to every listener. It doesn't stop playback.
        override fun stop() {
            notifyPlaybackState(playingTask, musicPlayer)
        }

        override fun getCurrentMusic(): Music? {
            return this@PlayerService.playingTask?.currentMusic
        }

        // Cancels a running countdown. With no countdown, it returns before touching notifications
        // or listeners.
        override fun unregisterSleepTimer() {
            val helper = this@PlayerService.sleepTimer ?: return
            val timerTask = helper.countdownTimer
            val canceled = if (timerTask == null) {
                false
            } else {
                timerTask.stop()
                helper.countdownTimer = null
                true
            }
            if (!canceled) {
                return
            }
            val notification = SleepTimerNotificationHelper(helper.service)
            val context = notification.mService
            notification.timerLabel = context.getString(R.string.notification_sleep_timer_cancel_ticker)
            // The cancel ticker is posted as notification 2 and then cancelled right away, so no
            // sleep-timer entry is left behind.
            val builder = NotificationCompat.Builder(context.applicationContext, "2_sleep_timer")
            builder.setContentIntent(notification.createSleepTimerPendingIntent())
            builder.setTicker(notification.timerLabel)
            builder.setSmallIcon(R.drawable.icon_notification_timer)
            builder.setWhen(System.currentTimeMillis())
            val manager = notification.notificationManager
            manager.notify(2, builder.build())
            manager.cancel(2)
            helper.notificationHelper = notification
            // Listeners learn of the cancel first. Then notification 1 is removed, but only if
            // nothing is running.
            val service = helper.playerService
            service.notifySleepTimerCanceled()
            service.cancelSleepTimerNotification()
        }

        // A new timer replaces any running one. The countdown starts before listeners and
        // notification 2 announce the minutes.
        override fun registerSleepTimer(minutes: Int) {
            val helper = this@PlayerService.sleepTimer ?: return
            val current = helper.countdownTimer
            if (current != null) {
                current.stop()
                helper.countdownTimer = null
            }
            val timerTask = helper.CountdownTask(minutes)
            PeriodicTask.start(timerTask)
            helper.countdownTimer = timerTask
            helper.playerService.notifySleepTimerStarted(minutes)
            val notification = SleepTimerNotificationHelper(helper.service)
            val context = notification.mService
            notification.timerLabel = context.getString(
                R.string.notification_sleep_timer_register_ticker, minutes.toString()
            )
            notification.timerTag = context.getString(R.string.notification_sleep_timer_register_message)
            val builder = NotificationCompat.Builder(context.applicationContext, "2_sleep_timer")
            builder.setContentIntent(notification.createSleepTimerPendingIntent())
            builder.setTicker(notification.timerLabel)
            builder.setSmallIcon(R.drawable.icon_notification_timer)
            builder.setContentTitle(notification.timerTag)
            builder.setWhen(System.currentTimeMillis())
            notification.notificationManager.notify(2, builder.build())
            helper.notificationHelper = notification
        }

        // z true sends only the player status. z false sends playlist, current music, status,
        // position and download progress through notifyPlaybackState.
        override fun registerCallback(listener: PlayerCallback, z: Boolean) {
            callbacks.register(listener)
            // Replays a trial-dialog request that no listener has received yet.
            if (notifyPositionChanged) {
                notifyShowTrial()
            }
            val task = this@PlayerService.playingTask ?: return
            if (z) {
                notifyPlayerStatusChanged(task.currentMusic, task.playStatus, task.isProgram)
            } else {
                notifyPlaybackState(task, this@PlayerService.musicPlayer)
            }
        }

        override fun getCurrentPosition(): Int {
            return musicPlayer?.currentPosition ?: 0
        }

        override fun getDuration(): Int {
            return this@PlayerService.playingTask?.currentMusic?.duration ?: 0
        }

        // Returns -1 when there is no task.
        override fun getStatus(): Int {
            return this@PlayerService.playingTask?.playStatus ?: -1
        }

        override fun getSleepTimerTimeLeft(): Int {
            // The sleep timer's remaining minutes, or 0 without a timer.
            return this@PlayerService.sleepTimer?.countdownTimer?.lastMinutesLeft ?: 0
        }

        override fun isRunning(): Boolean {
            return this@PlayerService.playingTask?.isRunning ?: false
        }

        // Returns an empty Video instead of null when there is no video task.
        override fun getCurrentVideo(): Video {
            return this@PlayerService.videoPlayer?.videoTask?.currentVideo ?: Video()
        }

        override fun getSettingSleepTime(): Int {
            // The sleep timer's total minutes, or 0 without a timer.
            return this@PlayerService.sleepTimer?.countdownTimer?.durationMinutes ?: 0
        }

        // Rebuilds the player for the repository's content type when no ready video controller
        // exists. If that still yields no controller, the listener isn't registered.
        override fun registerVideoPlayerCallback(h: IVideoPlayerCallbackListener, z: Boolean) {
            if (this@PlayerService.videoPlayer == null || !videoPlayerReady.get()) {
                initializePlayer()
            }
            val controller = this@PlayerService.videoPlayer ?: return
            controller.callbacks.register(h)
            val task = controller.videoTask ?: return
            if (z) {
                controller.notifyStatusChanged(task.playStatus, task.currentVideo)
            } else {
                val player = controller.player
                // Same full-state sequence as notifyPlaybackState, but for video and under the
                // controller's lock. The progress is read on the main thread through the
                // controller's scope.
                synchronized(controller) {
                    controller.notifyTaskChanged(task, false)
                    controller.notifyVideoChanged(task.currentIndex, task.currentVideo)
                    controller.notifyStatusChanged(task.playStatus, task.currentVideo)
                    if (player != null) {
                        controller.scope.launch(Dispatchers.Main) {
                            controller.notifyProgress(
                                task.currentVideo,
                                player.currentPosition.toInt(),
                                player.duration.toInt()
                            )
                        }
                    }
                }
            }
        }
    }

    /** Shows a toast and refreshes the player status of the current task. */
    fun showToastAndRefresh(resId: Int) {
        // Does nothing without a task. The toast is queued first, and the status resend runs on
        // the main thread.
        val task = playingTask ?: return
        showToast(resId)
        launch(Dispatchers.Main) {
            notifyPlayerStatusChanged(task.currentMusic, task.playStatus, task.isProgram)
        }
    }

    /** Sends the whole state of the given task to the listeners. */
    fun notifyPlaybackState(task: PlayingTask?, player: PlaybackPlayer?) {
        // Order follows what a new listener needs: playlist, current item and status first. Then
        // the position, read on the main thread, and finally a 100% download mark for the current
        // music.
        synchronized(this) {
            if (task != null) {
                notifyPlaylistChanged(task, false)
                notifyMusicChanged(task.currentIndex, task.currentMusic)
                notifyPlayerStatusChanged(task.currentMusic, task.playStatus, task.isProgram)
                if (player != null) {
                    launch(Dispatchers.Main) {
                        notifyPosition(task.currentMusic, player.currentPosition, player.duration)
                    }
                }
                notifyDownloadProgress(100, task.currentMusic)
            }
        }
    }

    fun notifySleepTimerFinished() {
        synchronized(this) {
            notifyCallback { it.onSleepTimerFinished() }
        }
    }

    fun notifyMyHitsChanged(index: Int, music: Music) {
        synchronized(this) {
            notifyCallback { it.onMyHitsChanged(index, music) }
        }
    }

    fun notifyInfo(code: Int) {
        synchronized(this) {
            notifyCallback { it.onInfo(code) }
        }
    }

    @Synchronized
    fun notifySleepTimerCanceled() {
        notifyCallback { it.onSleepTimerCanceled() }
    }

    /** Changes the media stream volume by [delta] steps while it stays in range. */
    fun changeVolume(delta: Int) {
        // Steps that would leave 0..max are dropped, not clamped. At 15 of a maximum of 15, delta
        // +1 gives 16, so the volume stays at 15. Flags 0 asks for no volume UI.
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC) + delta
        if (volume >= 0 && volume <= manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        }
    }

    /** Replaces the current task with [task] and starts playing it. */
    fun setPlayingTask(task: PlayingTask?) {
        // Records player type 0 in the preferences before the task changes.
        AppPreferences.setPlayerType(applicationContext, 0)
        // Rebuilds the player when the current one was made for video or hasn't been made yet.
        if (!musicPlayerReady.get()) {
            initializePlayer()
        }
        if (task != null) {
            // A new task first stops the old one with type 1 and no stop notification. That saves
            // the old program's resume data instead of deleting it.
            stopPlayback(1, false, false)
        }
        // Clears the track-id to media-URI map that play fills for downloaded files.
        StringCache.getInstance().cache.clear()
        playingTask = task
        notificationProvider?.playingTask = task
        // A new task always starts playing once prepared, even if a trial pause was pending from
        // the previous task.
        playWhenPrepared = true
        notifyPlaylistChanged(playingTask, true)
        val current = playingTask
        if (current != null) {
            // requestPlay runs the storage, authorization and download checks before anything
            // reaches the player.
            requestPlay(current.currentMusic)
        }
    }

    /**
     * Creates the player, the media session and the helpers that depend on the current content type.
     */
    fun initializePlayer() {
        // A null content type counts as music.
        val isMusic = playerRepository.isMusic ?: true
        // A video set up over the music player suspends its task first, as SUSPEND does: the
        // music player is replaced below and would otherwise play on under the video.
        if (!isMusic && musicPlayerReady.get()) stopPlayback(2, true, false)
        val previousPlayer = this.musicPlayer
        // A new player is built on every call. Switching content type therefore swaps the
        // session's player instead of rebuilding the session.
        val player = PlaybackPlayer(applicationContext, isMusic)
        player.listener = this

        val wrapper = PlayerWrapper(player.player)
        val session = mediaSession
        // The session is built only once, with MediaSessionCallbackImpl and the custom stop
        // button. Later calls just point it at the new wrapper.
        if (session == null) {
            val newSession = MediaSession.Builder(applicationContext, wrapper)
                .setId("PlayerService")
                .setCallback(MediaSessionCallbackImpl())
                .build()
            newSession.setCustomLayout(commandButtons)
            mediaSession = newSession
        } else {
            session.player = wrapper
        }
        this.musicPlayer = player
        // The old player is released only after the session and musicPlayer point at the new one.
        // Its listener is cleared first so its shutdown events don't reach this service.
        if (previousPlayer != null) {
            previousPlayer.listener = null
            previousPlayer.player.release()
        }

        // One SleepTimerNotifier is shared through its static instance. releaseService clears that
        // instance, so the next initialization creates a new one.
        if (sleepTimer == null) {
            if (SleepTimerNotifier.instance == null) {
                SleepTimerNotifier.instance = SleepTimerNotifier(this)
            }
            sleepTimer = SleepTimerNotifier.instance
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION")
        // From Android 13 the receiver gets an export flag. RECEIVER_NOT_EXPORTED keeps other apps
        // out, while system broadcasts such as the volume change still arrive.
        if (DeviceInfo.isAndroid13OrLater()) {
            registerReceiver(volumeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(volumeReceiver, intentFilter)
        }

        // A fresh use case is started on each call. The later start() calls, which send pending
        // playback records, go to this instance.
        val useCase = PlaybackCommUseCase(applicationContext)
        useCase.start()
        playbackCommUseCase = useCase

        // The notification provider is created and installed only once; later calls reuse it.
        if (notificationProvider == null) {
            val provider = PlayerNotificationProvider(this)
            setMediaNotificationProvider(provider)
            notificationProvider = provider
        }

        // Music mode shares the download manager singleton with this service as its listener. The
        // flags then mark the player as built for music.
        if (isMusic) {
            val manager = MusicDownloadManager.getInstance(applicationContext)
            manager.setListener(this)
            downloadManager = manager
            musicPlayerReady.set(true)
            videoPlayerReady.set(false)
        } else {
            // Video reuses the ExoPlayer and track selector of the player just built, so the
            // session's controls drive the video through the same player.
            val currentPlayer = this.musicPlayer
            if (currentPlayer != null) {
                videoPlayer = VideoPlayerController(
                    applicationContext,
                    currentPlayer.player,
                    currentPlayer.trackSelector.value,
                    this,
                    playbackCommUseCase,
                    object : VideoPlayerController.PlayerCallback {
                        // A video task takes the notification over from the music task. A null
                        // task leaves whatever the provider already had.
                        override fun onTaskSet(task: VideoPlayingTask?) {
                            val provider = notificationProvider
                            if (provider != null) {
                                provider.playingVideoTask = task
                                if (task != null) {
                                    provider.playingTask = null
                                }
                            }
                        }

                        // Caps the video bitrate from the quality setting once the formats are
                        // known. Resolution 240 maps to level 1, 1080 to level 3, and any other
                        // value to level 2.
                        override fun onProgressReady() {
                            val resolution = AppPreferences.getVideoQualitySetting(applicationContext).resolution
                            val quality = when (resolution) {
                                240 -> 1
                                1080 -> 3
                                else -> 2
                            }
                            val bitrates = videoPlayer?.videoFormats?.map { it.bitrate } ?: return
                            val maxBitrate = if (bitrates.isNotEmpty()) {
                                // Each quality level takes the next third of the bitrate list.
                                var count = (bitrates.size / 3.0f).roundToInt()
                                // Worked example with 7 bitrates: count is round(7/3)=2, so level
                                // 1 picks index 1, level 2 picks index 3 and level 3 picks index
                                // 5. With 2 bitrates count is 1; level 3 gives 3, capped to 2, so
                                // index 1. With one bitrate count is 0, and index -1 becomes 0.
                                when (quality) {
                                    2 -> count *= 2
                                    3 -> {
                                        count *= 3
                                        if (count > bitrates.size) {
                                            count = bitrates.size
                                        }
                                    }
                                }
                                val index = count - 1
                                bitrates[if (index < 0) 0 else index]
                            } else {
                                // No known formats means no cap at all.
                                Int.MAX_VALUE
                            }
                            val m = musicPlayer
                            if (m != null) {
                                // The cap goes through the music player, which holds the track
                                // selector shared with the video.
                                m.maxBitrate = maxBitrate
                                m.applyVideoQuality()
                            }
                        }

                        override fun onPrepared() {
                            musicPlayer?.videoPrepared?.set(true)
                        }

                        override fun onStop() {
                            // When the video stops, the service leaves the foreground but keeps
                            // its notification. Below Oreo nothing is done here.
                            if (DeviceInfo.isAndroidOreoOrLater()) {
                                stopForeground(Service.STOP_FOREGROUND_DETACH)
                            }
                        }
                    })
            }
            videoPlayerReady.set(true)
            musicPlayerReady.set(false)
        }
    }

    /**
     * Saves the resume position of the current program and queues the matching send items.
     *
     * @param music the music being played
     * @param type 0 = pause, 1 = stop, 2 = finish
     * @param shouldUpdatePausedResume whether a pause marks the program as paused resume
     */
    private fun savePlaybackState(
        music: Music,
        type: Int,
        shouldUpdatePausedResume: Boolean
    ) {
        // Trial tasks and tasks without program info are never saved.
        val task = this.playingTask ?: return
        if (task.programInfo == null) {
            return
        }
        if (task.isTrial) {
            return
        }
        val currentPosition = music.currentPosition
        // A first track that hasn't moved past position 0 has nothing worth resuming.
        if (music.index == 0 && currentPosition <= 0) {
            return
        }
        val programInfo = task.programInfo ?: return
        val provider = MusicDatabase.getInstance(applicationContext)
        val programResume = ProgramResume()
        val programId = programInfo.id
        val currentTimeMillis = System.currentTimeMillis()
        synchronized(programResume) {
            val context = provider.context ?: return
            // Kept so that a failed save can restore the previously suspended program id.
            val suspendedProgramId = AppPreferences.getLong(context, "suspended_program_id", -1L)
            try {
                try {
                    // The update time is truncated to whole seconds but kept in milliseconds:
                    // 1,234,567 ms becomes 1,234,000. The same value goes into the resume row and
                    // the send items.
                    val updateDate = 1000 * TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis)
                    // The resume row and the queued send items share one transaction. The
                    // preference writes inside it are not covered by the rollback.
                    provider.beginTransaction()
                    val contentValues = ContentValues()
                    contentValues.put("track_id", music.trackId)
                    contentValues.put("stop_position", music.currentPosition)
                    contentValues.put("music_index", music.index)
                    contentValues.put("update_date", updateDate)
                    // The row is updated in place when this user already has a resume row for the
                    // program. user_id and program_id are written only on insert.
                    if (provider.exists(
                            "program_resume",
                            "program_id = ? AND user_id = " + Table.getUserId(context),
                            programId
                        )
                    ) {
                        provider.updateRows(
                            "program_resume",
                            contentValues,
                            "program_id = ? AND user_id = " + Table.getUserId(context),
                            programId.toString()
                        )
                    } else {
                        contentValues.put("user_id", Table.getUserId(context))
                        contentValues.put("program_id", programId)
                        provider.insertRow("program_resume", contentValues)
                    }
                    val sendItemTable = SendItemTable()
                    // Type 0 (pause) only marks the paused resume when asked to. Type 1 (stop)
                    // queues the position. Type 2 (finish) also records the suspended program and
                    // queues a program stop.
                    when (type) {
                        0 -> if (shouldUpdatePausedResume) {
                            AppPreferences.setSuspendedProgramId(context, programId)
                            AppPreferences.putBoolean(context, "is_paused_resume", true)
                        }
                        1 -> sendItemTable.enqueueMusicPosition(provider, music, programId, updateDate)
                        2 -> {
                            AppPreferences.setSuspendedProgramId(context, programId)
                            sendItemTable.enqueueMusicPosition(provider, music, programId, updateDate)
                            sendItemTable.enqueueProgramStop(provider, programId, updateDate)
                        }
                    }
                    // Without this mark, endTransaction rolls everything back. The SQLException
                    // path relies on that rollback.
                    provider.setTransactionSuccessful()
                } catch (e: SQLException) {
                    // Restore the previously suspended program when the save failed.
                    AppPreferences.setSuspendedProgramId(context, suspendedProgramId)
                    Logger.e(e)
                }
            } finally {
                // endTransaction runs whether or not the body succeeded. Any exception it throws
                // is ignored.
                try {
                    provider.endTransaction()
                } catch (e: RuntimeException) {
                }
            }
        }
    }

    /** Moves the queue to the specified index. */
    @Synchronized
    fun moveTo(index: Int) {
        // nowTrackId is the track being left. Its downloads are cancelled in the background so
        // they don't compete with the next track.
        val task = this.playingTask ?: return
        val nowTrackId = task.currentMusic!!.trackId

        launch(Dispatchers.IO) {
            val manager = this@PlayerService.downloadManager ?: return@launch
            // The running download is cancelled only if it is for the track being left. Queued
            // downloads of that same track are then removed.
            synchronized(manager) {
                val current = manager.currentSession
                if (current != null) {
                    val music = current.music
                    if (music != null && music.trackId == nowTrackId) {
                        manager.currentSession?.cancel()
                        manager.currentSession = null
                        manager.currentTrackId = -1L
                    }
                }
                val iterator = manager.queue.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next == null || next.music.trackId != nowTrackId) {
                        continue
                    }
                    next.cancel()
                    iterator.remove()
                }
            }
        }

        // Drops any wait on the old track's download so that onSaved won't start that track later.
        task.cancelDownloadWait()

        if (task.isTrial && index - task.currentIndex == 1) {
            val nextIndex = task.currentIndex + 1
            val interval = AppPreferences.getInt(
                applicationContext,
                5,
                "trial_program_dialog_disp_interval"
            )
            // Worked example with an interval of 5: moving from index 4 to 5 shows the trial
            // dialog, and the new track stays paused once prepared. Moving from 3 to 4 doesn't.
            // This applies only to a one-step forward move.
            if (nextIndex % interval == 0) {
                notifyShowTrial()
                playWhenPrepared = false
            }
        }
        task.currentMusic?.reset()
        // A valid index starts the new track from 0, with status 300 until play sets 101. An index
        // outside the list ends the queue through completePlayback.
        if (task.hasIndex(index)) {
            val music = task.moveTo(index)
            music?.currentPosition = 0
            bufferingPercent = 0
            setPlayStatus(300)
            notifyMusicChanged(index, music)
            requestPlay(music)
        } else {
            completePlayback()
        }
    }

    /** Moves the queue to the first item. */
    @Synchronized
    fun moveToFirst() {
        moveTo(0)
    }

    /** Moves the queue to the last item. */
    @Synchronized
    fun playLast() {
        val task = playingTask ?: return
        // Targets the last index, so currentMusicList must be set.
        moveTo(task.currentMusicList!!.size - 1)
    }

    /** Skips to the next track in the queue. */
    @Synchronized
    fun next() {
        skip(1)
    }

    /**
     * Moves to the next video, or ends the video program when there is none,
     * then requests the one-time URL of the current video.
     */
    fun moveToNextVideo() {
        val controller = videoPlayer
        if (controller != null) {
            // At the end of the list the video program is closed. Index change 1 is queued, the
            // suspended and paused-resume video data are cleared, records are sent and the
            // controller stops.
            synchronized(controller) {
                val task = controller.videoTask
                if (task != null) {
                    val nextIndex = task.currentIndex + 1
                    if (task.hasIndex(nextIndex)) {
                        controller.moveToIndex(nextIndex)
                    } else {
                        val context = controller.context
                        val provider = MusicDatabase.getInstance(context)
                        SendItemTable().enqueueIndexChange(provider, 1)
                        AppPreferences.remove(context, "suspended_program_video_id")
                        AppPreferences.clearPausedResumeVideo(context)
                        controller.playbackCommUseCase.start()
                        controller.stopPlayback(0, true, true, true)
                    }
                }
            }
        }

        // Runs after either the move or the stop. It fetches a one-time URL and DRM info for the
        // video now at currentIndex, then restarts that task on the main thread. If the stop left
        // no task, it returns.
        launch(Dispatchers.IO) {
            try {
                val c = this@PlayerService.videoPlayer ?: return@launch
                val t = c.videoTask ?: return@launch
                val trackId = t.videoList[t.currentIndex].trackId
                val programVideoId = t.videoProgram.programVideoId
                val result = videoRepository.requestOnetimeVideo(programVideoId, trackId)
                if (result is Result.Success) {
                    val video = OnetimeVideo(result.data)
                    videoPlayer?.videoTask?.drmInfo = video.drmInfo
                    mainHandler.post {
                        val current = videoPlayer
                        val currentTask = current?.videoTask
                        if (currentTask != null) {
                            current.startTask(currentTask, true)
                        }
                    }
                } else if (result is Result.Error) {
                    // An error result is passed to the controller as a status code. Exceptions are
                    // swallowed, so the video is then left as it was.
                    videoPlayer?.notifyStatus(result.errorCode)
                }
            } catch (e: Exception) {
                // The video simply is not restarted when the request fails.
            }
        }
    }

    /** Moves to the previous track, or restarts the current one after ten seconds of playback. */
    @Synchronized
    fun previous(z: Boolean) {
        if (playingTask?.canPrevious() != true) {
            return
        }
        // z true always moves back one track.
        if (z) {
            skip(-1)
            return
        }
        val currentMusic = this.playingTask?.currentMusic
        // A non-local track with no buffering reported yet moves back straight away instead of
        // restarting.
        if ((currentMusic == null || !currentMusic.isLocal) && bufferingPercent <= 0) {
            skip(-1)
            return
        }
        // More than 10,000 ms into the track restarts it. At 12 s, previous seeks to 0; at 8 s, it
        // moves back one track.
        if ((musicPlayer?.currentPosition ?: 0) > 10000) {
            restartTrack()
            return
        }
        skip(-1)
    }

    @Synchronized
    fun notifyDownloadProgress(progress: Int, music: Music?) {
        // A null track is not reported.
        if (music == null) {
            return
        }
        notifyCallback { it.onDownloadProgress(progress, music) }
    }

    @Synchronized
    fun notifyMusicChanged(index: Int, music: Music?) {
        if (music == null) {
            return
        }
        notifyCallback { it.onCurrentMusicChanged(index, music) }
    }

    /** Notifies all callbacks of player status changes. */
    @Synchronized
    fun notifyPlayerStatusChanged(music: Music?, playStatus: Int, isProgram: Boolean) {
        // Every status change also saves the player position, which is posted to the main thread.
        launch(Dispatchers.Main) {
            saveCurrentPosition()
        }
        notifyCallback { it.onPlayStatusChanged(music, playStatus, isProgram) }
    }

    /** Sends the playlist, split into parts when it holds more than 100 items. */
    @Synchronized
    fun notifyPlaylistChanged(task: PlayingTask?, z: Boolean) {
        if (task == null) {
            return
        }
        try {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                // Lists of up to 100 items go in a single call. Longer lists are sent as the part
                // count, then each part with its index.
                if (task.originalMusicList.size <= 100) {
                    callbacks.getBroadcastItem(i).notifyPlayingTask(task, z)
                } else {
                    // split is computed again for each listener.
                    val split = task.split()
                    callbacks.getBroadcastItem(i).onPlayingTaskPartCount(split.size)
                    for (j in split.indices) {
                        callbacks.getBroadcastItem(i).notifyPlayingTaskAt(split[j], j, z)
                    }
                }
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /** Notifies all callbacks of position changes. */
    @Synchronized
    fun notifyPosition(music: Music?, position: Int, duration: Int) {
        val task = this.playingTask ?: return
        // Only status 201 or 202 publishes a position.
        if (task.playStatus != 201 && task.playStatus != 202) {
            return
        }
        if (music == null) {
            return
        }
        // Negative values, and a position past the duration, are dropped without any notification.
        if (position < 0 || duration < 0) {
            return
        }
        if (position > duration) {
            return
        }
        saveCurrentPosition()
        notifyCallback { it.onPlaybackPosition(music, position, duration) }
    }

    @Synchronized
    fun notifyComplete() {
        launch(Dispatchers.Main) {
            saveCurrentPosition()
        }
        notifyCallback { it.onStopped() }
    }

    @Synchronized
    fun notifyPlayStart(music: Music?, playStatus: Int, programId: Long) {
        launch(Dispatchers.Main) {
            saveCurrentPosition()
        }
        notifyCallback { it.onPlayStart(music, playStatus, programId) }
    }

    @Synchronized
    fun notifyError(code: Int) {
        notifyCallback { it.onPlaybackError(code) }
    }

    /** Asks the listeners to show the trial dialog; stays pending while nobody is listening. */
    @Synchronized
    fun notifyShowTrial() {
        notifyPositionChanged = true
        // The flag is cleared inside the per-listener action. It therefore stays set when no
        // listener is registered, and registerCallback later replays the request.
        notifyCallback {
            it.onError()
            notifyPositionChanged = false
        }
    }

    @Synchronized
    fun notifyBufferingUpdate(percent: Int, music: Music?) {
        notifyCallback { it.onBufferingUpdate(percent, music) }
    }

    /** Called when the queue has ended. */
    fun completePlayback() {
        showToast(R.string.toast_complete)
        setPlayStatus(0)
        val task = this.playingTask
        // A finished program queues its last position and index change 0, deletes its resume row,
        // and clears the suspended and resume preferences. Trials and plain lists skip all of
        // this. The player itself is not released here.
        if (task != null && task.isProgram && !task.isTrial) {
            val context = applicationContext
            val currentMusic = task.currentMusic!!
            val programId = task.programInfo!!.id
            val provider = MusicDatabase.getInstance(context)
            val sendItemTable = SendItemTable()
            sendItemTable.enqueueMusicPosition(provider, currentMusic, programId, System.currentTimeMillis())
            sendItemTable.enqueueIndexChange(provider, 0)
            ProgramResume().deleteResume(provider, programId)
            AppPreferences.clearSuspendedProgram(context)
            AppPreferences.clearResume(context)
        }
        notifyComplete()
    }

    @Synchronized
    fun notifySleepTimerStarted(minutes: Int) {
        notifyCallback { it.onSleepTimerMinutesLeft(minutes) }
    }

    /** Pauses the music player unless it is already paused. */
    @Synchronized
    fun pausePlayback() {
        val task = this.playingTask
        // 202 is the status that suspendMusic sets, so a repeated pause does nothing.
        if (task != null && task.playStatus == 202) {
            return
        }
        val player = this.musicPlayer ?: return
        if (player.isPlaying) {
            player.pause()
        }
        // Status and resume data are updated even when the player had already stopped playing.
        suspendMusic()
    }

    /**
     * Shared by pausePlayback and onPaused. It sets status 202 and stops the ticker. For non-trial
     * programs and MyHits programs, it also saves the pause resume with the paused-resume mark.
     */
    private fun suspendMusic() {
        if (musicPlayer == null) {
            return
        }
        setPlayStatus(202)
        progressTicker.stop()
        val task = playingTask
        if (task != null && (task.isProgram || task.isMyHitsProgram) && !task.isTrial) {
            val currentMusic = task.currentMusic
            if (currentMusic != null) {
                savePlaybackState(currentMusic, 0, true)
            }
        }
    }

    /** Prepares [music] from a verified downloaded file, a local file or the stream. */
    @Synchronized
    fun play(music: Music?) {
        try {
            // A null track sets status -1 and sends error 1 to the listeners.
            if (music == null) {
                playingTask?.setPlayStatus(applicationContext, -1)
                notifyError(1)
                return
            }
            if (!music.isLocal) {
                // For an online track with a downloaded file, outside a trial, the file's SHA-1
                // must match the stored hash. A mismatch throws into the catch below, which stops
                // a program or skips the track and deletes its cache file.
                if (music.existsDownloadMusicFile(applicationContext) && playingTask?.isTrial != true) {
                    val cloudResource = music.getCloudResource(applicationContext) ?: return
                    val hash = HashUtils.sha1OfFile(cloudResource.contentUri ?: "")
                    if (cloudResource.fileHash == null || hash != cloudResource.fileHash) {
                        throw IllegalBlockSizeException(
                            "file hash does not match." + cloudResource.fileHash + ":" + hash
                        )
                    }
                    // Maps the track id to its media URI. The media source itself is built from
                    // the one-time URL, with the track id passed alongside it.
                    StringCache.getInstance().cache[music.trackId.toString()] = music.mediaUri ?: ""
                    val onetimeUrl = music.onetimeUrl
                    musicPlayer?.setMediaSource(
                        if (onetimeUrl != null) Uri.parse(onetimeUrl) else null,
                        music.trackId.toString(),
                        music.createMediaMetaData()
                    )
                    playingTask?.playType = 1
                } else {
                    // Not streamed and not a trial: the track switches to download play, waits for
                    // its download and goes to the head of the queue. onSaved calls requestPlay
                    // once the file exists.
                    if (!music.isStreamingPlay(applicationContext) && playingTask?.isTrial != true) {
                        music.setDownloadPlay(true)
                        setDownloadWait(music.trackId)
                        requestPriorityReadAhead(music)
                        return
                    }
                    // When offline, the track is marked as download play and sent back through
                    // requestPlay instead of fetching a URL.
                    if (!NetworkUtils.isNetworkConnected(applicationContext)) {
                        music.setDownloadPlay(true)
                        requestPlay(music)
                        return
                    }
                    // The cancel is a no-op when there is no job; otherwise the cause is a
                    // StopRequestException.
                    if (playJob?.isCompleted != true) {
                        playJob?.cancel(StopRequestException(490, "job cancelled"))
                    }
                    // The job runs on IO through the default coroutineContext and reports through
                    // PlayerDownloadListener. This method returns without preparing the player.
                    playJob = launch {
                        OnetimeProcess(
                            applicationContext,
                            music,
                            PlayerDownloadListener(this@PlayerService)
                        ).execute()
                    }
                    return
                }
            } else {
                // Local files need READ_MEDIA_AUDIO from Android 13 and READ_EXTERNAL_STORAGE
                // before that. Without the permission, the track counts as an error skip and
                // playback moves on.
                val permission = if (DeviceInfo.isAndroid13OrLater()) {
                    "android.permission.READ_MEDIA_AUDIO"
                } else {
                    "android.permission.READ_EXTERNAL_STORAGE"
                }
                if (ContextCompat.checkSelfPermission(applicationContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    showToast(R.string.toast_skip_by_external_storage_read_permission_denied)
                    countErrorSkip()
                    next()
                    return
                }
                val mediaUri = music.mediaUri
                musicPlayer?.setMediaSource(
                    if (mediaUri != null) Uri.parse(mediaUri) else null,
                    null,
                    music.createMediaMetaData()
                )
                playingTask?.playType = 0
            }
            val player = this.musicPlayer ?: return
            val task = this.playingTask ?: return
            // Status is 101 while preparing. onSourceSet then moves it to 201 or pauses the track.
            setPlayStatus(101)
            player.prepare()
            // Opens an audio-effect control session for the player's audio session id.
            // releasePlayer and releaseService send the matching close broadcast.
            val intent = Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION")
            intent.putExtra("android.media.extra.AUDIO_SESSION", player.audioSessionId)
            intent.putExtra("android.media.extra.PACKAGE_NAME", packageName)
            sendBroadcast(intent)
            notifyPlayStart(task.currentMusic, task.playStatus, task.programInfo!!.id)
        } catch (e: Exception) {
            val task = this.playingTask
            if (task != null) {
                if (task.isProgram) {
                    stopAndNotify()
                    notifyError(1)
                } else {
                    showToast(R.string.toast_play_error)
                    task.currentMusic!!.clearCacheFile(this)
                    next()
                    countErrorSkip()
                }
            } else {
                stopAndNotify()
            }
        }
    }

    /**
     * Checks storage, authorizes radio and My Hits tracks and decides whether [music]
     * has to be downloaded before it can be played.
     */
    fun requestPlay(music: Music?) {
        val task = this.playingTask
        if (task == null || music == null) {
            return
        }
        MediaCacheManager.getContentsDir(applicationContext)
        // The contents directory must exist and be writable, otherwise playback stops with status
        // -1 on the task.
        if (!MediaCacheManager.getContentsDir(applicationContext).let { it.isDirectory && it.canWrite() }) {
            showToast(R.string.toast_internal_storage_error)
            stopAndNotify()
            setPlayStatus(-1, task)
            return
        }
        // Stops with error 5 when 50 MiB (52,428,800 bytes) or less is free.
        if (NetworkUtils.getFreeStorageSize(this) <= 50L * 1024 * 1024) {
            stopAndNotify()
            setPlayStatus(-1, task)
            notifyError(5)
            return
        }
        val trial = task.isTrial
        // A non-local track without a one-time URL is skipped.
        if (!music.isLocal) {
            val onetimeUrl = music.onetimeUrl
            if (onetimeUrl == null || onetimeUrl.isEmpty()) {
                next()
                return
            }
        }
        if (music.isRadio || music.isMyHits) {
            val id = task.programInfo!!.id
            val trackId = music.trackId
            // play_authorize is posted only for the first radio or MyHits track, and program id 0
            // is sent as 99999999. NetworkCheckCallback handles the reply.
            if (!authorizeRequested) {
                authorizeRequested = true
                val programId = if (id == 0L) 99999999L else id
                val apiClient = ApiClient(applicationContext)
                apiClient.post(
                    UrlBuilder.build(
                        apiClient.getBaseUrl(),
                        "play_authorize",
                        arrayOf(programId.toString(), trackId.toString())
                    ),
                    JSONObject(),
                    NetworkCheckCallback(this)
                )
            }
        }
        // Non-trial radio or MyHits track without a downloaded file: with quick play off (it
        // defaults to on) or a forced download, playback waits for the file. Read-ahead starts
        // unless a wait is already set.
        if (!trial && (music.isMyHits || music.isRadio) &&
            !music.existsDownloadMusicFile(applicationContext)
        ) {
            if (!AppPreferences.getBoolean(applicationContext, "quick_play_mode", true) || music.isForceDownload) {
                if (!task.isDownloadWaiting) {
                    setDownloadWait(music.trackId)
                    requestReadAhead()
                }
                return
            }
            // With quick play on, a track that the download manager is fetching right now waits
            // for that download rather than streaming.
            val manager = downloadManager
            val downloading = manager != null &&
                manager.currentSession != null &&
                manager.currentTrackId == music.trackId
            if (downloading) {
                setDownloadWait(music.trackId)
                return
            }
        }
        // Otherwise play runs on the main thread, after this call has returned.
        mainHandler.post { play(music) }
    }

    /**
     * Prepares resuming playback.
     * Returns false when a forced pause of the current music has to be replayed instead.
     */
    private fun onResumeCheck(force: Boolean): Boolean {
        val task = this.playingTask ?: return false
        if (musicPlayer == null) {
            return false
        }
        // Resuming always plays a later prepared track, clearing any trial pause.
        playWhenPrepared = true
        val currentMusic = task.currentMusic
        // A track paused by a streaming error is replayed through requestPlay when the resume is
        // forced. The flag is cleared first, so the replay happens only once.
        if (currentMusic != null && currentMusic.isForcedPause && force) {
            currentMusic.isForcedPause = false
            mainHandler.post { requestPlay(currentMusic) }
            return false
        }
        saveCurrentPosition()
        return true
    }

    /** Called when the current track or video has finished. */
    override fun onEnded(player: PlayerBase) {
        if (playerRepository.isMusic != false) {
            val currentMusic = playingTask?.currentMusic
            val task = this.playingTask
            // Marks the track as played through to the end, and sends the records when that mark
            // changed anything.
            if (task != null && currentMusic != null && !task.isTrial &&
                currentMusic.markPlayHistory(applicationContext, task.programInfo!!.id, true)
            ) {
                playbackCommUseCase.start()
            }
            // Repeat-once replays the same index through skip(0), which calls moveTo on the
            // current index.
            skip(if (playingTask?.isRepeatOnce == true) 0 else 1)
        } else {
            val controller = videoPlayer
            if (controller != null) {
                val video = controller.videoTask?.currentVideo
                val videoTask = controller.videoTask
                if (videoTask != null && video != null) {
                    val programVideoId = videoTask.videoProgram.programVideoId
                    if (video.markPlayHistory(controller.context, programVideoId, true)) {
                        controller.playbackCommUseCase.start()
                    }
                }
            }
            moveToNextVideo()
        }
    }

    /** Restarts the current track from the beginning. */
    @Synchronized
    fun restartTrack() {
        // Only restarts when the task allows moving back.
        if (playingTask?.canPrevious() != true) {
            return
        }
        seekTo(0)
    }

    override fun onStart(music: Music) {
        val task = playingTask ?: return
        // The download that playback is waiting for has begun, so the listeners get the current
        // music again.
        if (task.isDownloadWaiting) {
            val waitingTrackId = task.downloadWaitingTrackId
            if (waitingTrackId != null && waitingTrackId == music.trackId) {
                notifyMusicChanged(music.index, music)
            }
        }
    }

    /** Puts [music] at the head of the download queue after cancelling the running downloads. */
    fun requestPriorityReadAhead(music: Music?) {
        if (music == null) {
            return
        }
        MediaCacheManager.getContentsDir(applicationContext)
        if (downloadManager == null || playingTask == null) {
            return
        }
        launch(Dispatchers.IO) {
            // Everything queued is cancelled before this track is put at the head of the queue and
            // started.
            this@PlayerService.downloadManager?.cancelAll()
            val manager = this@PlayerService.downloadManager ?: return@launch
            synchronized(manager) {
                val cloudResource = music.getCloudResource()
                // Duplicates are detected by one-time URL; a queued track isn't added twice.
                if (!manager.isQueued(cloudResource?.onetimeUrl)) {
                    manager.queue.addFirst(MusicDownloadThread(manager.context, music, manager))
                }
                manager.startNext()
            }
        }
    }

    override fun onSaved(music: Music) {
        notifyDownloadProgress(100, music)
        val task = this.playingTask ?: return
        // The waited-for track plays as soon as its file is saved. Any saved track also refills
        // the read-ahead queue.
        if (task.isDownloadWaiting) {
            val waitingTrackId = task.downloadWaitingTrackId
            if (waitingTrackId != null && waitingTrackId == music.trackId) {
                task.cancelDownloadWait()
                mainHandler.post { requestPlay(music) }
            }
        }
        requestReadAhead()
    }

    /** Queues downloads of the upcoming tracks while the queue holds fewer than ten downloads. */
    fun requestReadAhead() {
        val task = playingTask ?: return
        if (task.isTrial) {
            return
        }
        MediaCacheManager.getContentsDir(applicationContext)
        val musicList: List<Music> = task.getReadAheadMusicList(
            applicationContext,
            AppPreferences.getBoolean(applicationContext, "quick_play_mode", true)
        )
        launch(Dispatchers.IO) {
            val manager = this@PlayerService.downloadManager ?: return@launch
            synchronized(manager) {
                val current: Thread? = manager.currentSession
                // The running download counts too. With 8 queued and one alive the total is 9,
                // below 10, so enqueueing goes on until enqueue returns false or the list runs
                // out. With 9 queued plus one running, nothing is added.
                val running = if (current != null && current.isAlive) 1 else 0
                if (manager.queue.size + running < 10) {
                    val iterator = musicList.iterator()
                    while (iterator.hasNext() && manager.enqueue(iterator.next())) {
                    }
                }
            }
        }
    }

    /** Called when the player starts playing again. */
    override fun onResumed() {
        if (playerRepository.isMusic != false) {
            // For music, onResumeCheck may hand over to requestPlay instead. Otherwise status 201
            // is set and the ticker restarts. Video follows the same pattern through its
            // controller.
            if (!onResumeCheck(false)) {
                return
            }
            if (playingTask != null && musicPlayer != null) {
                setPlayStatus(201)
                PeriodicTask.start(progressTicker)
            }
        } else {
            if (videoPlayer?.resumeIfForcedPaused(false) != true) {
                return
            }
            val controller = videoPlayer
            if (controller != null && controller.videoTask != null) {
                controller.updatePlayStatus(201)
                PeriodicTask.start(controller.progressTicker)
            }
        }
    }

    /** Seeks to the specified position in the current track. */
    @Synchronized
    fun seekTo(position: Int) {
        try {
            val task = this.playingTask ?: return
            val player = this.musicPlayer ?: return
            player.seekTo(position)
            notifyPosition(task.currentMusic, player.currentPosition, player.duration)
            // Seeking to 0 clears the marked play history, so the replay can be marked again.
            if (position == 0) {
                task.currentMusic?.clearMarkedPlayHistory()
            }
            // Resending the same status notifies the listeners and saves the new position.
            setPlayStatus(task.playStatus)
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Called when a playback error occurs.
     * Error 1 pauses a streaming track, error 2 skips it; other errors are retried up to three times.
     */
    override fun onError(player: PlayerBase, errorCode: Int) {
        if (playerRepository.isMusic != false) {
            val task = this.playingTask ?: return
            val currentMusic = task.currentMusic!!
            // Error 1 on a streamed track sets a forced pause, so the next forced resume replays
            // the track, and tells listeners error 2. It then still goes through the retry below.
            if (errorCode == 1) {
                if (currentMusic.isStreamingPlay(applicationContext)) {
                    currentMusic.isForcedPause = true
                    notifyError(2)
                }
            } else if (errorCode == 2) {
                showToast(R.string.toast_unrecognized_error)
                next()
                countErrorSkip()
                return
            }
            val currentTask = this.playingTask
            // No retry once the status is -1.
            if (currentTask != null && currentTask.playStatus != -1) {
                // Retried up to three times, one second apart: retryCount 0, 1 and 2 retry, and 3
                // gives up.
                if (currentTask.currentMusic!!.retryCount < 3) {
                    currentMusic.retryCount = currentMusic.retryCount + 1
                    runCatching { Thread.sleep(1000L) }
                    requestPlay(currentMusic)
                } else if (currentTask.isRunning) {
                    val musicPlayer = this.musicPlayer
                    if (musicPlayer != null) {
                        musicPlayer.pause()
                        musicPlayer.player.stop()
                    }
                    currentMusic.clearCacheFile(this)
                    if (currentMusic.isStreamingPlay(applicationContext)) {
                        currentMusic.setDownloadPlay(true)
                        setDownloadWait(currentMusic.trackId)
                        requestReadAhead()
                    } else {
                        showToast(R.string.toast_play_error)
                        next()
                        countErrorSkip()
                    }
                }
            }
            return
        }
        val controller = videoPlayer ?: return
        val videoTask = controller.videoTask ?: return
        val currentVideo = videoTask.currentVideo
        // For video, error 1 sets a forced pause and reports state 6 when offline, 1 otherwise.
        // Error 2 moves on to the next video.
        if (errorCode == 1) {
            currentVideo.isForcedPause = true
            videoPlayer?.notifyState(if (!connectivityRepository.isOnline()) 6 else 1)
        } else if (errorCode == 2) {
            showToast(R.string.toast_unrecognized_error_video)
            moveToNextVideo()
        }
    }

    /** Stops playback and releases the player, the session and all listeners. */
    fun releaseService() {
        // initializePlayer leaves exactly one flag set. The first call clears it and runs the
        // teardown; a later call finds both flags false and returns.
        if (!musicPlayerReady.getAndSet(false) && !videoPlayerReady.getAndSet(false)) {
            return
        }
        // Stops whichever content is playing without a stop notification.
        finishPlayback(false)
        val controller = videoPlayer
        if (controller != null) {
            // Video listeners hear onVideoEnded and are then killed. Broadcast failures are
            // ignored.
            val videoCallbacks = controller.callbacks
            try {
                val count = videoCallbacks.beginBroadcast()
                for (i in 0 until count) {
                    videoCallbacks.getBroadcastItem(i).onVideoEnded()
                }
            } catch (e: Exception) {
            } finally {
                try {
                    videoCallbacks.finishBroadcast()
                } catch (e: Exception) {
                }
            }
            videoCallbacks.kill()
        }
        // When PlayerClient is bound, its listeners are unregistered before the service is unbound
        // and its references are cleared.
        val connector = PlayerClient.instance
        if (connector != null) {
            try {
                if (connector.bound) {
                    val callbackList = connector.pendingListeners
                    for (callback in callbackList) {
                        connector.service?.unregisterCallback(callback)
                    }
                    val videoCallbackList = connector.videoPlayerCallbacks
                    for (callback in videoCallbackList) {
                        connector.service?.unregisterVideoPlayerCallback(callback)
                    }
                    val connection = connector.serviceConnection
                    if (connection != null) {
                        connector.context.applicationContext.unbindService(connection)
                    }
                    connector.bound = false
                    callbackList.clear()
                    videoCallbackList.clear()
                    connector.service = null
                    connector.serviceConnection = null
                }
            } catch (e: Exception) {
            }
        }
        callbacks.kill()
        // Cancels notifications 1 and 2 and stores player status 0 only once, until stopPlayback
        // resets the flag.
        synchronized(this) {
            if (!destroyed) {
                destroyed = true
                val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(1)
                manager.cancel(2)
                CurrentDataTable().updatePlayerStatus(ContentProviderDb.getInstance(applicationContext), 0, null, null)
            }
        }
        // Download cleanup runs on IO, so downloadManager is nulled after this method returns.
        launch(Dispatchers.IO) {
            val service = this@PlayerService
            service.downloadManager?.cancelAll()
            service.downloadManager?.setListener(null)
            service.downloadManager = null
        }
        // Unregisters the receiver that initializePlayer registered, then drops the reference.
        unregisterReceiver(volumeReceiver)
        volumeReceiver = null
        val session = mediaSession
        if (session != null) {
            session.release()
            mediaSession = null
        }
        // Closes the audio-effect session and releases the player, with its listener detached
        // first.
        val player = this.musicPlayer
        if (player != null) {
            val audioSessionId = player.audioSessionId
            val intent = Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION")
            intent.putExtra("android.media.extra.AUDIO_SESSION", audioSessionId)
            intent.putExtra("android.media.extra.PACKAGE_NAME", packageName)
            sendBroadcast(intent)
            player.listener = null
            player.player.release()
            this.musicPlayer = null
        }
        toastHandler = null
        // Removes notification 2, stops the countdown and clears the shared SleepTimerNotifier
        // instance.
        val helper = this.sleepTimer
        if (helper != null) {
            helper.notificationHelper?.notificationManager?.cancel(2)
            helper.notificationHelper = null
            helper.countdownTimer?.stop()
            helper.countdownTimer = null
            SleepTimerNotifier.instance = null
        }
        this.sleepTimer = null
    }

    /** Called when the player has been paused. */
    override fun onPaused() {
        if (playerRepository.isMusic != false) {
            suspendMusic()
        } else {
            videoPlayer?.pause()
        }
    }

    /** Waits for the download of the given track before playing it. */
    fun setDownloadWait(trackId: Long) {
        val task = this.playingTask ?: return
        // Status 102 marks the wait. onSaved, onError or a track change end it.
        task.setDownloadWait(trackId)
        setPlayStatus(102)
    }

    override fun onProgress(player: PlaybackPlayer, percent: Int) {
        val task = this.playingTask ?: return
        // Stored for previous and for the stub, then sent to the listeners with the current track.
        this.bufferingPercent = percent
        notifyBufferingUpdate(percent, task.currentMusic)
    }

    /** Sets the playback status of [task], the playing one unless given, and notifies listeners. */
    fun setPlayStatus(playStatus: Int, task: PlayingTask? = this.playingTask) {
        // With no task given and none playing, nothing happens.
        task ?: return
        task.setPlayStatus(applicationContext, playStatus)
        notifyPlayerStatusChanged(task.currentMusic, task.playStatus, task.isProgram)
    }

    /** Called when the player status has changed. */
    override fun onPlaybackState(status: Int) {
        if (playerRepository.isMusic != false) {
            val task = this.playingTask ?: return
            val player = this.musicPlayer ?: return
            // A duration of 1 or less is filled in from the player before the status is set.
            if ((task.currentMusic?.duration ?: 0) <= 1) {
                task.currentMusic?.duration = player.duration
            }
            setPlayStatus(status)
        } else {
            val controller = videoPlayer ?: return
            val videoTask = controller.videoTask ?: return
            if (videoTask.currentVideo.duration <= 1) {
                videoTask.currentVideo.duration = controller.player.duration.toInt()
            }
            controller.updatePlayStatus(status)
        }
    }

    /** Shows a toast with the given message resource ID. */
    fun showToast(resId: Int) {
        val string = getString(resId)
        // Dropped once releaseService has cleared toastHandler.
        val handler = toastHandler
        if (handler != null) {
            val message = handler.obtainMessage(1, 0, 0, string)
            handler.sendMessage(message)
        }
    }

    /** Called when the media is ready; seeks to the saved resume position. */
    override fun onReady() {
        if (playerRepository.isMusic != false) {
            val currentMusic = playingTask?.currentMusic ?: return
            val player = this.musicPlayer ?: return
            if (currentMusic.duration <= 1) {
                currentMusic.duration = player.duration
            }
            // The resume position is clamped to 0..duration and then cleared. Resume 45,000 ms of
            // 200,000 seeks to 45 s and marks the play history, since it is at least 30,000.
            // Resume 250,000 with duration 200,000 becomes 200,000.
            val resumePosition = currentMusic.resumePosition.coerceIn(0, currentMusic.duration)
            if (resumePosition > 0) {
                player.seekTo(resumePosition)
                if (30000 <= resumePosition) {
                    currentMusic.markedPlayHistory()
                }
                currentMusic.resumePosition = 0
            }
            return
        }
        val controller = videoPlayer ?: return
        controller.isProgressReported = false
        val currentVideo = controller.videoTask?.currentVideo ?: return
        val player: Player = controller.player
        if (currentVideo.duration <= 1) {
            currentVideo.duration = player.duration.toInt()
        }
        val resumePosition = currentVideo.resumePosition.coerceIn(0, currentVideo.duration)
        if (resumePosition > 0) {
            player.seekTo(resumePosition.toLong())
            if (30000 <= resumePosition) {
                currentVideo.markedPlayHistory()
            }
            currentVideo.resumePosition = 0
        }
    }

    /** Skips by the specified number of tracks (negative = backward). */
    @Synchronized
    fun skip(value: Int) {
        val task = this.playingTask ?: return
        // Moving by value always cancels all downloads first, in the background.
        launch(Dispatchers.IO) {
            this@PlayerService.downloadManager?.cancelAll()
        }
        val index = task.currentIndex + value
        if (task.hasIndex(index)) {
            moveTo(index)
        } else if (value == 1) {
            if (task.isRepeatAll) {
                moveToFirst()
            } else {
                if (!task.isTrial) {
                    SendItemTable().enqueueIndexChange(MusicDatabase.getInstance(applicationContext), 0)
                }
                playbackCommUseCase.start()
                if (task.isTrial) {
                    notifyShowTrial()
                }
                stopPlayback(0, true, true)
            }
        } else if (value == -1) {
            if (task.isRepeatAll) {
                playLast()
            } else {
                if (!task.isTrial) {
                    SendItemTable().enqueueIndexChange(MusicDatabase.getInstance(applicationContext), 0)
                }
                playbackCommUseCase.start()
                stopPlayback(0, true, true)
            }
        }
    }

    /** Called when the media is prepared; starts playing or stays paused. */
    override fun onSourceSet(player: PlayerBase) {
        val task = this.playingTask ?: return
        val currentMusic = task.currentMusic ?: return
        // Restores full volume, which the sleep-timer fade may have lowered.
        player.setVolume(1.0f)
        if (playWhenPrepared) {
            player.start()
            setPlayStatus(201)
            PeriodicTask.start(progressTicker)
            // Local, MyHits and cloud-rights tracks count plays in play_history. An existing row
            // gets play_count + 1; otherwise a row is inserted with 1.
            if (currentMusic.isLocal || currentMusic.isMyHits || currentMusic.isCloudRights) {
                val provider = MusicDatabase.getInstance(applicationContext)
                val musicId = currentMusic.id
                val contentValues = ContentValues()
                contentValues.put("user_id", Table.getUserId(provider.context))
                contentValues.put("update_date", System.currentTimeMillis())
                val cursor = provider.queryTable(
                    "play_history", null, "music_id=?", arrayOf(musicId.toString()), null, null
                )
                if (cursor.moveToFirst()) {
                    contentValues.put(
                        "play_count",
                        cursor.getInt(cursor.getColumnIndexOrThrow("play_count")) + 1
                    )
                    provider.updateRows("play_history", contentValues, "music_id=?", musicId.toString())
                } else {
                    contentValues.put("play_count", 1)
                    contentValues.put("music_id", musicId)
                    provider.insertRow("play_history", contentValues)
                }
                NetworkUtils.closeCursor(cursor, "v")
            }
        } else {
            pausePlayback()
        }
        // A prepared track ends a run of error skips.
        skipCount = 0
        // Play type 2 gets no read-ahead.
        if (playingTask?.playType != 2) {
            requestReadAhead()
        }
    }

    /**
     * Stops playback and drops the current task.
     *
     * @param type state type passed to [savePlaybackState]
     * @param notifyStop whether the listeners and the app are told that playback stopped
     * @param clearResume whether the program resume data is deleted instead of saved
     */
    @Synchronized
    fun stopPlayback(type: Int, notifyStop: Boolean, clearResume: Boolean) {
        launch(Dispatchers.IO) {
            this@PlayerService.downloadManager?.cancelAll()
        }
        // The position is saved before the player stops, so the resume saved below uses it.
        saveCurrentPosition()
        progressTicker.stop()
        releasePlayer()
        val task = this.playingTask
        if (task != null) {
            val currentMusic = task.currentMusic
            if (currentMusic != null) {
                // Non-trial programs and MyHits programs delete their resume when clearResume is
                // true, and save it with type otherwise. Every stop clears the general resume
                // preference.
                if ((task.isProgram || task.isMyHitsProgram) && !task.isTrial) {
                    if (clearResume) {
                        ProgramResume().deleteResume(
                            MusicDatabase.getInstance(applicationContext),
                            task.programInfo!!.id
                        )
                    } else {
                        savePlaybackState(currentMusic, type, false)
                    }
                }
                AppPreferences.clearResume(applicationContext)
            }
            // Listeners get onStopped, and the app gets a local broadcast.
            if (notifyStop) {
                notifyComplete()
                val intent = Intent()
                intent.action = "jp.alvono.android.dhits.PLAYER_STOP"
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }
            // The stopped task keeps status 0 and is then dropped, both here and in the
            // notification.
            task.setPlayStatus(applicationContext, 0)
            this.playingTask = null
            notificationProvider?.playingTask = null
        }
        setPlayStatus(0)
        playbackCommUseCase.start()
        // Lets releaseService run its notification and status cleanup again.
        destroyed = false
        // On Oreo and later the service leaves the foreground but keeps its notification.
        if (DeviceInfo.isAndroidOreoOrLater()) {
            stopForeground(Service.STOP_FOREGROUND_DETACH)
        }
    }

    override fun onProgress(music: Music, progress: Int) {
        notifyDownloadProgress(progress, music)
    }

    /** Stops playback, keeping the program resume data, and notifies the listeners. */
    fun stopAndNotify() {
        stopPlayback(1, true, false)
    }

    override fun onCancelled(music: Music) {
        notifyDownloadProgress(100, music)
    }

    /** Stops the music player and closes its audio effect session. */
    @Synchronized
    fun releasePlayer(): Boolean {
        // Returns true only when a player existed and stopping it didn't throw. The instance is
        // kept and can be prepared again.
        val player = this.musicPlayer
        if (player != null) {
            try {
                player.pause()
                player.player.stop()
                val intent = Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION")
                intent.putExtra("android.media.extra.AUDIO_SESSION", player.audioSessionId)
                intent.putExtra("android.media.extra.PACKAGE_NAME", packageName)
                sendBroadcast(intent)
                return true
            } catch (e: Exception) {
            }
        }
        return false
    }

    override fun onError(music: Music, reason: Int) {
        val task = this.playingTask ?: return
        // Ends the wait on the main thread when the failed download is the awaited one. No
        // playback is started.
        if (task.isDownloadWaiting) {
            val waitingTrackId = task.downloadWaitingTrackId
            if (waitingTrackId != null && waitingTrackId == music.trackId) {
                launch(Dispatchers.Main) {
                    task.cancelDownloadWait()
                }
            }
        }
    }

    /** Stops the music or the video playback. */
    fun finishPlayback(notifyStop: Boolean) {
        // Only an explicit music type stops the music path here; a null type takes the video
        // branch.
        if (playerRepository.isMusic == true) {
            stopPlayback(2, notifyStop, false)
        } else {
            videoPlayer?.stopPlayback(2, notifyStop, false, true)
        }
    }

    /** Stores the player position in the current music while it is playing. */
    @MainThread
    @Synchronized
    fun saveCurrentPosition() {
        val player = this.musicPlayer ?: return
        val task = this.playingTask ?: return
        // The position is stored only while the task is playing, and never when it lies past the
        // player's duration.
        if (task.isPlaying) {
            val currentPosition = player.currentPosition
            if (player.duration < currentPosition) {
                return
            }
            task.currentMusic?.currentPosition = currentPosition
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        val action = intent?.action
        // Only actions that start with PlayerClient.bindAction get the stub. Everything else goes
        // to the MediaSessionService binding.
        if (action != null && action.startsWith(PlayerClient.bindAction)) {
            return playerServiceStub
        }
        return super.onBind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        initializePlayer()
    }

    override fun onDestroy() {
        // Cancels the running coroutines of this scope before the release. The job itself stays
        // active, so releaseService can still launch its download cleanup.
        job.cancelChildren()
        releaseService()
        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return mediaSession
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // On task removal the service releases everything, stops its companion services and then
        // stops itself.
        releaseService()
        val context = applicationContext
        NetworkUtils.stopTrialPlayer(context)
        NetworkUtils.stopDownloadService(context, true)
        NetworkUtils.stopSyncService(context, true)
        NetworkUtils.stopCloudRightsDownload(context, true)
        stopSelf()
    }

    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
        // Always passes true for startInForegroundRequired, whatever Media3 asked for.
        super.onUpdateNotification(session, true)
    }

    /** Counts a skipped track and stops when every track of the list has failed. */
    fun countErrorSkip() {
        skipCount++
        val task = this.playingTask ?: return
        val musicList = task.currentMusicList
        // With 5 tracks, the 5th error skip in a row stops playback and sets status -1. A missing
        // list stops on the first one.
        if (musicList == null || skipCount >= musicList.size) {
            stopAndNotify()
            task.setPlayStatus(applicationContext, -1)
        }
    }

    companion object {
        /** Shows [resId] and stops playback, as a refused play_authorize does. */
        @JvmStatic
        fun showStopToast(service: PlayerService, resId: Int) {
            service.showToast(resId)
            service.launch(Dispatchers.Main) { StopOnMainThreadCoroutine(service, true).run() }
        }

        /** Hands a service-level error (maintenance, forced update, stop) to the listeners. */
        @JvmStatic
        fun handleErrorCode(service: PlayerService, code: Int) {
            service.notifyError(code)
        }
    }

    /** Removes the sleep timer notification while nothing is playing. */
    fun cancelSleepTimerNotification() {
        // Cancels notification 1, which START_FOR_SLEEP_TIMER posts. This happens only on Oreo and
        // later, while nothing is running and a notification provider exists.
        if (DeviceInfo.isAndroidOreoOrLater()) {
            if (playingTask?.isRunning != true) {
                val provider = notificationProvider
                if (provider != null) {
                    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1)
                }
            }
        }
    }

    /** Calls [action] on every registered listener. */
    private inline fun notifyCallback(action: (PlayerCallback) -> Unit) {
        // An exception from any listener ends the broadcast early and is ignored. finishBroadcast
        // always runs, so the list is ready for the next broadcast.
        try {
            val count = callbacks.beginBroadcast()
            for (i in 0 until count) {
                action(callbacks.getBroadcastItem(i))
            }
        } catch (e: Exception) {
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Session callback that handles the custom commands sent by the app and by media controllers.
     */
    inner class MediaSessionCallbackImpl : MediaSession.Callback {
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            // Asks controllers to keep space for the skip-to-previous button even when it's
            // unavailable.
            val extras = Bundle()
            extras.putBoolean(
                "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true
            )
            session.setSessionExtras(extras)
            val connectionResult = super.onConnect(session, controller)
            // Adds every custom action that onCustomCommand handles to the commands this
            // controller may send.
            val sessionCommands = connectionResult.availableSessionCommands.buildUpon()
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.VOLUME_UP", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.VOLUME_DOWN", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.START", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.START_VIDEO", Bundle()))
                .add(
                    SessionCommand(
                        "com.ixvano.android.dhits.player.intent.action.PLAY_START_SPLIT_HEADER",
                        Bundle()
                    )
                )
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.PLAY_START_SPLIT", Bundle()))
                .add(
                    SessionCommand(
                        "com.ixvano.android.dhits.player.intent.action.PUSH_CANCEL_RESUME",
                        Bundle()
                    )
                )
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.START_READ_AHEAD", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.STOP_READ_AHEAD", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.FINISH", Bundle()))
                .add(
                    SessionCommand(
                        "com.ixvano.android.dhits.player.intent.action.START_FOR_SLEEP_TIMER",
                        Bundle()
                    )
                )
                .add(
                    SessionCommand(
                        "com.ixvano.android.dhits.player.intent.action.STOP_NOTIFIER_SLEEP_TIMER",
                        Bundle()
                    )
                )
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.RESTART", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.MOVE_TO", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.SHUFFLE", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.SET_REPEATABLE", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.SET_FAVORITE", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.REGISTER_MYHITS", Bundle()))
                .add(SessionCommand("com.ixvano.android.dhits.player.intent.action.SUSPEND", Bundle()))
                .build()
            val service = this@PlayerService
            // The first controller's player commands are cached and given to every later
            // controller as well.
            var playerCommands = service.availableCommands
            if (playerCommands == null) {
                playerCommands = connectionResult.availablePlayerCommands
                service.availableCommands = playerCommands
            }
            return MediaSession.ConnectionResult.accept(sessionCommands, playerCommands)
        }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            // Returned when a command that needs a music task arrives without one.
            val invalidState: ListenableFuture<SessionResult> =
                Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_INVALID_STATE))
            val service = this@PlayerService
            when (customCommand.customAction) {
                "com.ixvano.android.dhits.player.intent.action.START_READ_AHEAD" -> {
                    val task = service.playingTask
                    // Read-ahead is refilled only for a task whose play type isn't 2.
                    if (task != null && task.playType != 2) {
                        service.requestReadAhead()
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.START_FOR_SLEEP_TIMER" -> {
                    // Only on Oreo and later while idle: a notification 1 that opens
                    // SleepTimerActivity is posted, and the started flag is set.
                    if (DeviceInfo.isAndroidOreoOrLater()) {
                        if (service.playingTask?.isRunning != true) {
                            val provider = service.notificationProvider
                            if (provider != null) {
                                val context: Context = service
                                val manager = context.getSystemService(
                                    Context.NOTIFICATION_SERVICE
                                ) as NotificationManager
                                val intent = Intent(context, SleepTimerActivity::class.java)
                                val activity = PendingIntent.getActivity(
                                    context.applicationContext,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_IMMUTABLE
                                )
                                val builder = NotificationCompat.Builder(context, "1_player")
                                    .setContentIntent(activity)
                                    .setContentTitle(context.getString(R.string.notification_sleep_timer_setting))
                                    .setSmallIcon(R.drawable.icon_notification_01)
                                    .setShowWhen(false)
                                    .setAutoCancel(false)
                                manager.notify(1, builder.build())
                            }
                            service.sleepTimerStarted.set(true)
                        }
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.START" -> {
                    // Switches to music mode and announces the start locally. The task comes from
                    // the playing_task extra, and any running task is stopped without notification
                    // before it's replaced.
                    service.playerRepository.isMusic = true
                    LocalBroadcastManager.getInstance(service)
                        .sendBroadcast(Intent("jp.alvono.android.dhits.PLAYER_START"))
                    val task = args.getParcelable<PlayingTask>("playing_task")
                    if (service.playingTask != null) {
                        service.stopPlayback(1, false, false)
                    }
                    service.setPlayingTask(task)
                }
                "com.ixvano.android.dhits.player.intent.action.PLAY_START_SPLIT_HEADER" -> {
                    LocalBroadcastManager.getInstance(service)
                        .sendBroadcast(Intent("jp.alvono.android.dhits.PLAYER_START"))
                    // A count of 0 or less leaves any earlier slots in place.
                    val tasksCount = args.getInt("list_count", 0)
                    if (tasksCount > 0) {
                        service.splitTasks = arrayOfNulls(tasksCount)
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.SET_REPEATABLE" -> {
                    val task = service.playingTask ?: return invalidState
                    val repeatType = args.getInt("repeat_type", 0)
                    // Repeat type 2 is refused for programs. Any other type is stored on the task
                    // and in preferences, then sent to the listeners with whether the task can
                    // move forward.
                    if (!(repeatType == 2 && task.isProgram)) {
                        task.repeatType = repeatType
                        AppPreferences.putInt(service.applicationContext, repeatType, "repeat_type")
                        synchronized(service) {
                            service.launch(Dispatchers.Main) {
                                service.saveCurrentPosition()
                            }
                            service.notifyCallback {
                                it.onRepeatTypeChanged(task.repeatType, task.canForward())
                            }
                        }
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.PLAY_START_SPLIT" -> {
                    service.playerRepository.isMusic = true
                    val tasks = service.splitTasks
                    if (tasks != null) {
                        val splitTask = args.getParcelable<PlayingTask>("split_playing_task")
                        val taskIndex = args.getInt("split_index", -1)
                        // An out-of-range index or a missing task fills no slot.
                        if (splitTask != null && taskIndex > -1 && taskIndex < tasks.size) {
                            tasks[taskIndex] = splitTask
                        }
                        // Merging is tried when the part for the last slot arrives. For 3 parts,
                        // index 2 triggers it, and the non-null parts are joined in slot order by
                        // clone and append.
                        if (tasks.size == taskIndex + 1) {
                            var merged: PlayingTask? = null
                            for (split in tasks) {
                                if (split != null) {
                                    if (merged == null) {
                                        merged = split.clone()
                                    } else {
                                        merged.append(split)
                                    }
                                }
                            }
                            // Playback starts only from a task that reports itself merged; the
                            // slots are then cleared.
                            if (merged != null && merged.isMerged) {
                                if (service.playingTask != null) {
                                    service.stopPlayback(1, false, false)
                                }
                                service.splitTasks = null
                                service.setPlayingTask(merged)
                            }
                        }
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.VOLUME_UP" -> service.changeVolume(1)
                "com.ixvano.android.dhits.player.intent.action.PUSH_CANCEL_RESUME" -> {
                    // Index change 0 is queued for a non-trial music task, 1 for a video task, and
                    // the records are sent either way.
                    val task = service.playingTask
                    if (task != null && !task.isTrial) {
                        SendItemTable().enqueueIndexChange(
                            MusicDatabase.getInstance(service.applicationContext), 0
                        )
                    } else if (service.videoPlayer?.videoTask != null) {
                        SendItemTable().enqueueIndexChange(
                            MusicDatabase.getInstance(service.applicationContext), 1
                        )
                    }
                    service.playbackCommUseCase.start()
                }
                "com.ixvano.android.dhits.player.intent.action.RESTART" -> service.restartTrack()
                "com.ixvano.android.dhits.player.intent.action.MOVE_TO" -> {
                    // The download cancel is queued before moveTo, which also cancels the old
                    // track's downloads itself.
                    if (service.playingTask == null) {
                        return invalidState
                    }
                    val index = args.getInt("position", 0)
                    service.launch(Dispatchers.IO) {
                        service.downloadManager?.cancelAll()
                    }
                    service.moveTo(index)
                }
                "com.ixvano.android.dhits.player.intent.action.FINISH" -> {
                    // finish stops playback only when forced or when nothing is running.
                    if (args.getBoolean("force_finish", false)) {
                        service.finishPlayback(true)
                    } else if (service.playingTask?.isRunning != true) {
                        service.finishPlayback(true)
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.STOP_NOTIFIER_SLEEP_TIMER" -> {
                    service.cancelSleepTimerNotification()
                }
                "com.ixvano.android.dhits.player.intent.action.SHUFFLE" -> {
                    val task = service.playingTask ?: return invalidState
                    val shuffleType = args.getInt("shuffle_type", 0)
                    // The new shuffle order is stored, the read-ahead is rebuilt for it, and the
                    // reordered playlist is sent.
                    task.setShuffleType(shuffleType)
                    AppPreferences.putInt(service.applicationContext, shuffleType, "shuffle_type")
                    service.launch(Dispatchers.IO) {
                        service.downloadManager?.cancelAll()
                    }
                    service.requestReadAhead()
                    service.notifyPlaylistChanged(task, false)
                }
                "com.ixvano.android.dhits.player.intent.action.VOLUME_DOWN" -> service.changeVolume(-1)
                "com.ixvano.android.dhits.player.intent.action.START_VIDEO" -> {
                    // Builds the video player if needed before starting the task from the
                    // playing_task extra.
                    if (service.videoPlayer == null || !service.videoPlayerReady.get()) {
                        service.initializePlayer()
                    }
                    val videoTask = args.getParcelable<VideoPlayingTask>("playing_task")
                    service.videoPlayer?.startTask(videoTask, true)
                }
                "com.ixvano.android.dhits.player.intent.action.STOP_READ_AHEAD" -> {
                    service.launch(Dispatchers.IO) {
                        service.downloadManager?.cancelAll()
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.SUSPEND" -> service.finishPlayback(true)
                "com.ixvano.android.dhits.player.intent.action.REGISTER_MYHITS" -> {
                    val task = service.playingTask ?: return invalidState
                    val myHits = args.getParcelable<MyHits>("my_hits")
                    if (myHits != null) {
                        val hitsTrackId = myHits.trackId
                        // Every track with the MyHits track id gets the new data, and listeners
                        // hear each index. The edited copy then replaces the task's list.
                        val list = task.originalMusicList.toMutableList()
                        for (i in 0 until list.size) {
                            val music = list[i] ?: continue
                            if (music.trackId == hitsTrackId) {
                                music.setMyHits(myHits)
                                service.notifyMyHitsChanged(i, music)
                            }
                            list[i] = music
                        }
                        task.setMusicList(list)
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.SET_FAVORITE" -> {
                    val task = service.playingTask ?: return invalidState
                    val programId = args.getLong("program_id", 0L)
                    val favorite = args.getBoolean("favorite", false)
                    // Only a program task whose program id matches gets the favorite flag.
                    if (task.isProgram) {
                        val programInfo = task.programInfo
                        if (programInfo != null && programInfo.id == programId) {
                            task.programInfo?.isFavorite = favorite
                        }
                    }
                }
                else -> return super.onCustomCommand(session, controller, customCommand, args)
            }
            // Handled commands, including ignored ones, report success.
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }
    }

    /** Fades the volume out before the sleep timer stops playback. */
    inner class VolumeFadeHandler : Handler(Looper.getMainLooper()) {
        /**
         * Current fade volume, from 1.0 down to 0.
         */
        var volume = 0f

        override fun handleMessage(msg: Message) {
            val currentVolume = volume
            val service = this@PlayerService
            val player = service.musicPlayer
            var wasPlaying = false
            // Without a player, the timer finishes at once: listeners are told, the timer stops
            // and the status becomes 0.
            if (player == null) {
                service.notifySleepTimerFinished()
                service.sleepTimer?.stopSleepTimer(false)
                service.setPlayStatus(0)
                return
            }
            when (msg.what) {
                // Message 0 starts the fade at full volume. Message 1 lowers it by 0.01 every 50
                // ms, about a hundred steps, or roughly five seconds.
                0 -> {
                    volume = 1.0f
                    sendEmptyMessage(1)
                }
                1 -> {
                    volume = currentVolume - 0.01f
                    player.setVolume(volume)
                    if (volume > 0.0f) {
                        sendEmptyMessageDelayed(1, 50L)
                    } else {
                        // When the volume reaches 0, playback finishes with notification. The
                        // timer is told whether the task had status 201.
                        val task = service.playingTask
                        if (task != null && task.playStatus == 201) {
                            wasPlaying = true
                        }
                        service.finishPlayback(true)
                        service.notifySleepTimerFinished()
                        service.sleepTimer?.stopSleepTimer(wasPlaying)
                    }
                }
            }
        }
    }

    /** Ticks every second to publish the position and mark the play history. */
    inner class ProgressTicker : PeriodicTask(1000) {
        /**
         * Runs each second while the status is 201 or 202. Exceptions are swallowed, so one bad
         * tick doesn't stop the ticker.
         */
        override fun onTick() {
            val service = this@PlayerService
            val task = service.playingTask ?: return
            try {
                val playStatus = task.playStatus
                if (playStatus == 201 || playStatus == 202) {
                    service.saveCurrentPosition()
                    val player = service.musicPlayer
                    if (player != null) {
                        service.notifyPosition(task.currentMusic, player.currentPosition, player.duration)
                    }
                    val currentMusic = task.currentMusic
                    // Marks the play history while playing, and sends the records when the mark
                    // changed anything.
                    if (currentMusic != null && !task.isTrial &&
                        currentMusic.markPlayHistory(service.applicationContext, task.programInfo!!.id, false)
                    ) {
                        service.playbackCommUseCase.start()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /** Player exposed to the media session; routes the controls to the music or the video player. */
    inner class PlayerWrapper(player: ExoPlayer) : ForwardingPlayer(player) {
        override fun addListener(listener: Player.Listener) {
            super.addListener(ForwardingPlayerListener(this, listener))
        }

        override fun removeListener(listener: Player.Listener) {
            super.removeListener(ForwardingPlayerListener(this, listener))
        }

        /**
         * Play/pause and seek-to-item are always offered. Next follows canForward for video and is
         * always on for music; previous and in-item seek follow the music task. Repeat and shuffle
         * are always removed.
         */
        override fun getAvailableCommands(): Player.Commands {
            val service = this@PlayerService
            val builder = service.availableCommands?.buildUpon() ?: Player.Commands.Builder()
            builder.add(Player.COMMAND_PLAY_PAUSE)
            builder.add(Player.COMMAND_SEEK_TO_MEDIA_ITEM)
            if (service.playerRepository.isMusic != true) {
                val videoTask = service.videoPlayer?.videoTask
                if (videoTask != null && videoTask.canForward()) {
                    builder.add(Player.COMMAND_SEEK_TO_NEXT)
                    builder.add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                } else {
                    builder.remove(Player.COMMAND_SEEK_TO_NEXT)
                    builder.remove(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                }
            } else {
                builder.add(Player.COMMAND_SEEK_TO_NEXT)
                builder.add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
            }
            builder.add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
            if (service.playingTask?.canPrevious() == true) {
                builder.add(Player.COMMAND_SEEK_TO_PREVIOUS)
                builder.add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            } else {
                builder.remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                builder.remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
            }
            if (service.playingTask?.canSeekTo() == true) {
                builder.add(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
            } else {
                builder.remove(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
            }
            builder.remove(Player.COMMAND_SET_REPEAT_MODE)
            builder.remove(Player.COMMAND_SET_SHUFFLE_MODE)
            return builder.build()
        }

        /**
         * Always reports a next item, whatever the queue holds.
         */
        override fun hasNextMediaItem(): Boolean {
            return true
        }

        override fun pause() {
            val service = this@PlayerService
            if (service.playerRepository.isMusic != false) {
                service.pausePlayback()
            } else {
                val controller = service.videoPlayer ?: return
                synchronized(controller) {
                    val videoTask = controller.videoTask
                    // A video already at status 202 is left alone. Otherwise the player is paused
                    // and the controller is updated.
                    if (!(videoTask != null && videoTask.playStatus == 202)) {
                        if (controller.player.isPlaying) {
                            controller.player.pause()
                        }
                        controller.pause()
                    }
                }
            }
        }

        override fun play() {
            val service = this@PlayerService
            if (service.playerRepository.isMusic != false) {
                synchronized(service) {
                    val task = service.playingTask
                    if (task != null) {
                        val player = service.musicPlayer
                        // Music resumes only from status 202 with the player stopped, and only
                        // when onResumeCheck doesn't hand over to requestPlay.
                        if (player != null && !player.isPlaying && task.playStatus == 202 &&
                            service.onResumeCheck(true)
                        ) {
                            player.start()
                            if (service.playingTask != null && service.musicPlayer != null) {
                                service.setPlayStatus(201)
                                PeriodicTask.start(service.progressTicker)
                            }
                        }
                    }
                }
            } else {
                val controller = service.videoPlayer ?: return
                val videoTask = controller.videoTask ?: return
                val player: Player = controller.player
                // Video resumes only from status 202, when the controller doesn't replay a forced
                // pause instead.
                if (!player.isPlaying && videoTask.playStatus == 202 && controller.resumeIfForcedPaused(true)) {
                    player.playWhenReady = true
                    if (controller.videoTask != null) {
                        controller.updatePlayStatus(201)
                        PeriodicTask.start(controller.progressTicker)
                    }
                }
            }
        }

        override fun seekTo(positionMs: Long) {
            val service = this@PlayerService
            if (service.playerRepository.isMusic != false) {
                service.seekTo(positionMs.toInt())
            } else {
                val controller = service.videoPlayer ?: return
                synchronized(controller) {
                    try {
                        val videoTask = controller.videoTask
                        if (videoTask != null) {
                            controller.player.seekTo(positionMs)
                            controller.notifyProgress(
                                videoTask.currentVideo,
                                controller.player.currentPosition.toInt(),
                                controller.player.duration.toInt()
                            )
                            // Seeking a video to 0 clears its marked play history, as seekTo does
                            // for music.
                            if (positionMs.toInt() == 0) {
                                videoTask.currentVideo.clearMarkedPlayHistory()
                            }
                            controller.updatePlayStatus(videoTask.playStatus)
                        }
                    } catch (e: IllegalStateException) {
                    }
                }
            }
        }

        override fun seekToNext() {
            val service = this@PlayerService
            // Both next commands skip one track for music and move to the next video otherwise.
            if (service.playerRepository.isMusic != false) {
                service.next()
            } else {
                service.moveToNextVideo()
            }
        }

        override fun seekToNextMediaItem() {
            val service = this@PlayerService
            if (service.playerRepository.isMusic != false) {
                service.next()
            } else {
                service.moveToNextVideo()
            }
        }

        override fun seekToPrevious() {
            // The plain previous command may restart the track; the media-item variant always
            // moves back.
            this@PlayerService.previous(false)
        }

        override fun seekToPreviousMediaItem() {
            this@PlayerService.previous(true)
        }

        /**
         * Repeat and shuffle from controllers are ignored; they're changed only through
         * SET_REPEATABLE and SHUFFLE.
         */
        override fun setRepeatMode(repeatMode: Int) {
        }

        override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        }

        /**
         * Stop from a controller only pauses, so the task and player stay in place.
         */
        override fun stop() {
            this@PlayerService.pausePlayback()
        }
    }
}
