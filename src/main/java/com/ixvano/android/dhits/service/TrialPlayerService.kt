/*
 * Plays a single track inside a Media3 session service, driven by custom session commands and by a
 * binder for bound clients. A START command stores the PlayingTask, takes audio focus and launches
 * a TrialPlayCoroutine on the service scope. PlaybackPlayer later calls onSourceSet, which starts
 * the player and the ProgressTimer. Status and position changes are pushed to registered
 * PlayerCallback listeners through the broadcast methods, which share the service monitor with
 * play, pause and stop. Track end, player errors, audio focus loss and the FINISH and SUSPEND
 * commands all lead to stopPlayback, which resets state, releases the player and session once, and
 * stops the service.
 */
package com.ixvano.android.dhits.service

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.audiofx.AudioEffect
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.RemoteException

import androidx.annotation.OptIn
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.Video
import com.ixvano.android.dhits.download.StopRequestException

import app.coroutines.ComparisonUtils
import app.notify.PeriodicTask
import app.notify.ToastHandler
import app.util.Logger
import app.util.NetworkUtils

import player.IPlayerService
import player.IVideoPlayerCallbackListener
import player.PlaybackPlayer
import player.PlayerBase
import player.PlayerCallback
import player.PlayerClient
import player.requestReadAheadCoroutine
import player.TrialPlayerClient
import player.internal.TrialPlayCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.CoroutineContext

@Suppress("MemberVisibilityCanBePrivate", "PrivatePropertyName")
@OptIn(UnstableApi::class)
class TrialPlayerService : MediaSessionService(),
    PlayerBase.PlayerListener,
    AudioManager.OnAudioFocusChangeListener, CoroutineScope {
    /**
     * The getter is evaluated on each launch, so the scope field declared below is already set by
     * then. Because onDestroy cancels the children of scope, every coroutine launched from this
     * service ends with it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + scope

    companion object {
        private const val logCode = "TrialPlayerService"
    }

    private var mediaSession: MediaSession? = null
    private val scope = ComparisonUtils.createContext()
    /**
     * Holds the player commands from the first controller connection. Later connections get this
     * cached set, and CommandForwardingPlayer uses it as the base for the commands it advertises.
     */
    private var availableCommands: Player.Commands? = null
    private inner class CustomMediaSessionCallback : MediaSession.Callback {
        /**
         * Sets session extras that reserve the skip-to-previous slot. It then accepts the
         * controller with the default session commands plus the three custom actions handled in
         * onCustomCommand. On the first connection it also caches the default player commands in
         * availableCommands.
         */
        override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
            val extraBundle = Bundle()
            with(extraBundle) {
                putBoolean(
                    "android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true
                )
            }
            session.setSessionExtras(extraBundle)
            val connResult = super.onConnect(session, controller)
            connResult.availableSessionCommands.buildUpon().apply {
                add(SessionCommand("com.ixvano.android.dhits.player.intent.action.START", Bundle()),)
                add(SessionCommand("com.ixvano.android.dhits.player.intent.action.FINISH", Bundle()),)
                add(SessionCommand("com.ixvano.android.dhits.player.intent.action.SUSPEND", Bundle()),)
            }.build().let { commands ->
                return MediaSession.ConnectionResult.accept(commands,
                    availableCommands
                        ?: connResult.availablePlayerCommands.also { availableCommands = it }
                )
            }
        }

        /**
         * Each of the three handled actions returns success at once, even when the bundle held no
         * task or the work runs later on a coroutine. Any other action is passed to the default
         * callback.
         */
        override fun onCustomCommand(session: MediaSession, controller: MediaSession.ControllerInfo, customCommand: SessionCommand, bundle: Bundle): ListenableFuture<SessionResult> {
            when (customCommand.customAction) {
                "com.ixvano.android.dhits.player.intent.action.START" -> {
                    // Without a parcelable task in the bundle nothing happens. When one is present
                    // it replaces currentTask before the lock is taken, and only its music at
                    // index 0 is played.
                    bundle.getParcelable<PlayingTask>("playing_task")?.also {
                        currentTask = it
                        it.getMusic(0)?.also { music ->
                            synchronized(this@TrialPlayerService) {
                                try {
                                    // currentTask already refers to the task from the bundle here,
                                    // so this checks that task's own isPlaying flag.
                                    if (currentTask?.isPlaying == true) {
                                        pausePlayback()
                                    }
                                    setAudioFocus(true)
                                    val context = applicationContext
                                    // With no network, a toast is posted and stopPlayback tears
                                    // down the whole service, which also clears currentTask.
                                    if (!NetworkUtils.isNetworkAvailable(context)) {
                                        showToast("圏外のため再生できませんでした")
                                        stopPlayback()
                                    } else {
                                        // Only a task at status 0 is moved to 101. That change is
                                        // announced through onPlayStart with position 0.
                                        if (currentTask?.playStatus == 0) {
                                            currentTask?.setPlayStatus(applicationContext, 101)
                                            broadcastProgress(music, 101, 0)
                                        }
                                        // A running job is cancelled with StopRequestException
                                        // before the new one starts. This keeps at most one
                                        // TrialPlayCoroutine launched here active at a time.
                                        if ((playbackJob?.isActive == true)) {
                                            playbackJob?.cancel(StopRequestException(490, "job cancelled"))
                                        }
                                        playbackJob = this@TrialPlayerService.launch { TrialPlayCoroutine(this@TrialPlayerService, music).run() }
                                    }
                                } catch (exception: Exception) {
                                        Logger.e(logCode, exception.toString())
                                }
                            }
                            // This local broadcast is sent after the lock is released. It goes out
                            // on the no-network path as well.
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                                Intent("com.ixvano.android.dhits.START_TRIAL_PLAY"))
                        }
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.FINISH" -> {
                    // FINISH runs stopPlayback on the main dispatcher through the service scope,
                    // so the session result returns before the teardown happens.
                    this@TrialPlayerService.launch(Dispatchers.Main) {
                        stopPlayback()
                    }
                }
                "com.ixvano.android.dhits.player.intent.action.SUSPEND" -> {
                    // SUSPEND first asks the shared PlayerClient to read ahead, then stops this
                    // service the same way FINISH does.
                    dispatchUpdate()
                    this@TrialPlayerService.launch(Dispatchers.Main) {
                        stopPlayback()
                    }
                }
                else -> {
                    return super.onCustomCommand(session, controller, customCommand, bundle)
                }
            }
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }
    }
    /**
     * Every broadcast method pairs beginBroadcast with finishBroadcast in a finally block, so one
     * failing callback cannot leave the list in mid-broadcast.
     */
    private val listeners = RemoteCallbackList<PlayerCallback>()
    private val binder = PlaybackBinder()
    var currentTask: PlayingTask? = null
    private var playbackJob: Job? = null
    var mediaPlayer: PlaybackPlayer? = null
    /**
     * releaseResources sets this to null, which makes showToast do nothing afterwards.
     */
    private var handler: Handler? = ToastHandler(this)
    private val progressTimer = ProgressTimer()
    /**
     * onCreate sets this to true. releaseResources consumes it with getAndSet, so release runs at
     * most once per service instance.
     */
    private val active = AtomicBoolean(false)

    /**
     * Returned by onBind only to clients that bind with TrialPlayerClient.bindAction. Video, sleep
     * timer, repeat and stop calls are fixed values or no-ops here.
     */
    private inner class PlaybackBinder : IPlayerService.PlayerServiceStub() {
        override fun getCurrentMusic(): Music? {
            return currentTask?.currentMusic
        }

        override fun getCurrentVideo(): Video? {
            return Video()
        }

        override fun getStatus(): Int {
            // Reports 100 when no task is loaded.
            return currentTask?.playStatus ?: 100
        }

        override fun getRepeatMode(): Int {
            return 0
        }

        override fun getSettingSleepTime(): Int {
            return 0
        }

        // Registers the listener, then replays the current state to all listeners. With sync set,
        // only the play status is sent. Otherwise, when a player exists, the music change, play
        // status and position are sent in that order under the service lock.
        override fun registerCallback(listener: PlayerCallback, sync: Boolean) {
            listeners.register(listener)
            currentTask?.also { task ->
                if (sync) {
                    // 再生情報のみ反映
                    broadcastPlayStatus(task.currentMusic, task.playStatus, task.isProgram)
                } else {
                    // The player reference is read before the lock is taken, so the null check
                    // below tests this snapshot.
                    val mp = mediaPlayer
                    synchronized(this@TrialPlayerService) {
                        if (mp != null) {
                            // 選曲情報を反映
                            task.currentMusic.let { music ->
                                broadcastMusicChange(task.currentIndex, music)
                            }
                            // 再生情報を反映
                            broadcastPlayStatus(task.currentMusic, task.playStatus, task.isProgram)
                            // 再生バーを反映
                            broadcastPosition(task.currentMusic, mp.currentPosition, mp.duration)
                        }
                    }
                }
            }
        }


        override fun unregisterCallback(listener: PlayerCallback) {
            listeners.unregister(listener)
        }

        override fun registerVideoPlayerCallback(callback: IVideoPlayerCallbackListener?, sync: Boolean) {
        }

        override fun unregisterVideoPlayerCallback(callback: IVideoPlayerCallbackListener?) {
        }

        override fun isPrepared(): Boolean {
            return currentTask?.isPlaying ?:false
        }

        override fun isRunning(): Boolean {
            return currentTask?.isRunning ?:false
        }

        override fun isPaused(): Boolean {
            return false
        }

        override fun stop() {
        }

        override fun unregisterSleepTimer() {
        }

        override fun isSupported(id: String): Boolean {
            return currentTask?.isPlaying ?:false
        }

        override fun getDuration(): Int {
            return currentTask?.currentMusic?.duration ?: 0
        }

        override fun getCurrentPosition(): Int {
            return currentTask?.getCurrentPosition() ?: 0
        }

        override fun getSleepTimerTimeLeft(): Int {
            return 0
        }

        override fun registerSleepTimer(pos: Int) {
        }
    }

    /**
     * 選曲情報の再生状態を反映します。
     *
     * @param status 楽曲再生の状態
     * @see PlayingTask.setPlayStatus
     */
    private fun setPlayStatusAndNotify(status: Int) {
        // With no task loaded there is nothing to update, and listeners are not called.
        val task = currentTask ?: return
        Logger.v(logCode, "player status change. ${task.playStatus} -> $status")
        task.setPlayStatus(applicationContext, status)
        broadcastPlayStatus(task.currentMusic, task.playStatus, task.isProgram)
    }

    fun showToast(text: String) {
        Logger.v(logCode, "showToast : $text")
        handler?.also {
            // The message uses what=1 and carries the text as obj for ToastHandler to display.
            val msg = it.obtainMessage(1, 0, 0, text)
            if (msg != null) {
                handler?.sendMessage(msg)
            }
        }
    }

    /**
     * Stops the timer, then pauses and stops the ExoPlayer. Any exception there is only logged, so
     * the teardown still goes on. resetPlayback notifies status 0 and onStopped, releaseResources
     * frees the session and player, and stopSelf ends the service. The monitor is reentrant, so
     * the nested synchronized broadcasts do not block.
     */
    @Synchronized
    fun stopPlayback() {
        try {
            progressTimer.stop()
            mediaPlayer?.also { mp ->
                mp.pause()
                mp.player.stop()
            }
            Logger.v(logCode, "stop trial play.")
        } catch (exception: Exception) {
            Logger.e(logCode, exception.message ?: exception.toString())
        }
        resetPlayback()
        TrialPlayerClient.clearInstance()
        releaseResources()
        stopSelf()
    }

    @Synchronized
    private fun resumePlayback() {
        Logger.d(logCode, "resume playback.")

        val mp = mediaPlayer ?: return
        val task = currentTask ?: return

            // Resumes only when the player is idle and the task holds status 202, the value
            // pausePlayback writes. It then restores status 201, focus and the progress timer.
            if (!mp.isPlaying && task.playStatus == 202) {
                // 再取得して反映
                updateCurrentPosition()
                // 再生中ではなく、一時停止中の場合
                mp.start()
                // 再生状態を反映
                setPlayStatusAndNotify(201)
                // 音声フォーカス
                setAudioFocus(true)
                // 再生バーの経過時間をインターバルを設けて進める
                PeriodicTask.start(progressTimer)
            }
    }

    @Synchronized
    private fun updateCurrentPosition(): Int {
        val mp = mediaPlayer ?: return -1
        val task = currentTask ?: return -1
        if (!task.isPlaying) return -1
        // playing position in millisecond
        val pos = mp.currentPosition
        if (mp.duration < pos) return -1

        task.currentMusic?.currentPosition = pos
        task.currentMusic?.duration = mp.duration
        return pos
    }


    /**
     * The end of the track triggers a read-ahead request and then a full stop.
     */
    override fun onEnded(player: PlayerBase) {
        Logger.d(logCode, "player complete")
        dispatchUpdate()
        stopPlayback()
    }
    override fun onPaused() {}
    /**
     * Player errors are handled like the end of a track.
     */
    override fun onError(player: PlayerBase, errorCode: Int) {
        Logger.e(logCode, "player error.")
        dispatchUpdate()
        stopPlayback()
    }

    override fun onResumed() {}

    override fun onProgress(player: PlaybackPlayer, progress: Int) {
    }

    override fun onPlaybackState(playbackState: Int) {

    }

    override fun onReady() {
    }

    /**
     * Does nothing if the task or player is already gone. Otherwise it records the duration,
     * starts at full volume, sets status 201 and starts the position timer.
     */
    override fun onSourceSet(mp: PlayerBase) {
        val task = currentTask ?: return
        val exoPlayer = mediaPlayer ?: return

        task.currentMusic.duration = mp.duration
        exoPlayer.setVolume(1.0f)
        exoPlayer.start()
        setPlayStatusAndNotify(201)
        PeriodicTask.start(progressTimer)
    }

    /**
     * Every kind of focus loss, including transient and can-duck losses, stops the whole service
     * rather than pausing it, and only when the player is playing.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        Logger.d(logCode, "audio focus change $focusChange.")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
                  AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                  AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                mediaPlayer ?: return
                if (mediaPlayer?.isPlaying == true) {
                    stopPlayback()
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Only intents whose action contains the bind action get the custom binder. Other binds go
        // to MediaSessionService, which serves the media session.
        return if (intent?.action?.contains(TrialPlayerClient.bindAction) == true) binder else super.onBind(intent)
    }

    /**
     * Wraps the ExoPlayer in CommandForwardingPlayer, so transport calls from session controllers
     * reach resumePlayback and pausePlayback rather than the player directly.
     */
    override fun onCreate() {
        super.onCreate()
        val player = PlaybackPlayer(applicationContext, false).also {
            it.listener = this
        }
        val fwdPlayer = CommandForwardingPlayer(player.player)
        mediaSession = MediaSession.Builder(applicationContext, fwdPlayer)
            .setId("TrialPlayerService")
            .setCallback(CustomMediaSessionCallback())
            .build()
        mediaPlayer = player
        active.set(true)
    }

    /**
     * Cancels all coroutines launched on this service. releaseResources does nothing if
     * stopPlayback already released everything.
     */
    override fun onDestroy() {
        Logger.d(logCode, "player service destroy.")
        scope.cancelChildren()
        releaseResources()
        super.onDestroy()
    }

    /**
     * Removing the app task releases everything and stops the service, even during playback.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.v(logCode, "onTaskRemoved")
        releaseResources()
        stopSelf()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo)
            : MediaSession? {
        return mediaSession
    }

    /**
     * Left empty, so this session never posts a media notification.
     */
    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) {
        // 何もnotificationを発行しない
    }

    /**
     * Null music is skipped. Unlike the other broadcasts, only NullPointerException and
     * RemoteException are caught here. finishBroadcast has its own try, so a failure there is only
     * logged.
     */
    @Synchronized
    fun broadcastMusicChange(index: Int, music: Music?) {
        music ?: return
        Logger.v(logCode, "broadcastMusicChange: index=$index, music=$music")
        try {
            with(listeners) {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    getBroadcastItem(i).onCurrentMusicChanged(index, music)
                }
            }
        } catch (e: NullPointerException) {
            Logger.e(logCode, e.toString())
        } catch (e: RemoteException) {
            Logger.e(logCode, e.toString())
        } finally {
            try {
                listeners.finishBroadcast()
            } catch (e: Exception) {
                Logger.e(logCode, e.toString())
            }
        }
    }

    @Synchronized
    fun broadcastPlayStatus(music: Music?, status: Int, isProgram: Boolean) {
        // Refreshes the stored position of the current music before listeners are notified.
        updateCurrentPosition()
        Logger.v(logCode, "broadcastPlayStatus: status=$status")
        try {
            with(listeners) {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    getBroadcastItem(i).onPlayStatusChanged(music, status, isProgram)
                }
            }
        } catch (e: Exception) {
            Logger.e(logCode, e.toString())
        } finally {
            try {
                listeners.finishBroadcast()
            } catch (e: Exception) {
                Logger.e(logCode, e.toString())
            }
        }
    }

    @Synchronized
    fun broadcastPosition(music: Music?, position: Int, duration: Int) {
        music ?: return
        val callbacks = listeners
        val current = currentTask ?: return
        // Skips the broadcast when the music's stored position already exceeds its duration.
        if (music.currentPosition > music.duration) return
        updateCurrentPosition()
        Logger.v(logCode, "broadcastPosition: progress=${current.getPlayInfo()}, music=$music")
        try {
            with(callbacks) {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    getBroadcastItem(i).onPlaybackPosition(music, position, duration)
                }
            }
        } catch (e: Exception) {
            Logger.e(logCode, e.toString())
        } finally {
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
                Logger.e(logCode, e.toString())
            }
        }
    }

    @Synchronized
    fun broadcastProgress(music: Music?, progress: Int, position: Long) {
        updateCurrentPosition()
        Logger.v(logCode, "broadcastProgress: progress=$progress, music=$music")
        try {
            with(listeners) {
                val count = beginBroadcast()
                for (i in 0 until count) {
                    getBroadcastItem(i).onPlayStart(music, progress, position)
                }
            }
        } catch (e: Exception) {
            Logger.e(logCode, e.toString())
        } finally {
            try {
                listeners.finishBroadcast()
            } catch (e: Exception) {
                Logger.e(logCode, e.toString())
            }
        }
    }
    
    /**
     * Listeners get the status 0 change and onStopped while currentTask is still set. The task is
     * cleared only after that, so callbacks can still read it.
     */
    private fun resetPlayback() {
        setPlayStatusAndNotify(0)
        setAudioFocus(false)
        synchronized(this) {
            updateCurrentPosition()
            Logger.v(logCode, "[[broadcastStopCommand]]")
            try {
                with(listeners) {
                    val count = beginBroadcast()
                    for (i in 0 until count) {
                        getBroadcastItem(i).onStopped()
                    }
                }
            } catch (e: Exception) {
                Logger.e(logCode, e.toString())
            } finally {
                try {
                    listeners.finishBroadcast()
                } catch (e: Exception) {
                    Logger.e(logCode, e.toString())
                }
            }
        }
        currentTask = null
    }

    @Synchronized
    private fun pausePlayback() {
        Logger.d(logCode, "pause playback.")
        // Does nothing when the status is already 202. Otherwise status 202 is set even if the
        // player was not playing, and the timer is stopped.
        mediaPlayer ?: return
        val task = currentTask ?: return
        if (task.playStatus != 202) {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
            setPlayStatusAndNotify(202)
            progressTimer.stop()
        }
    }

    /**
     * Requests transient focus on the music stream with this service as the listener, and abandons
     * it with the same listener. onAudioFocusChange therefore receives the changes.
     */
    private fun setAudioFocus(enable: Boolean) {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (enable) {
                am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                Logger.d(logCode, "got audio focus.")
            } else {
                am.abandonAudioFocus(this)
                Logger.d(logCode, "lost audio focus.")
            }
    }

    /**
     * Does nothing when no PlayerClient instance exists. Otherwise the read-ahead runs on that
     * client's own scope, so cancelling this service does not cancel it.
     */
    private fun dispatchUpdate() {
        PlayerClient.instance?.also{  instance ->
            instance.scope.launch(
                block = { requestReadAheadCoroutine(instance) }
            )
        }
    }

    /**
     * Clears the client instance, kills the listener list, releases the session and drops focus.
     * It then closes the audio effect session and frees the player. The active flag keeps a second
     * call, from stopPlayback followed by onDestroy, from repeating any of this.
     */
    private fun releaseResources() {
        if (!active.getAndSet(false)) {
            return
        }
        TrialPlayerClient.clearInstance()
        listeners.kill()
        mediaSession?.also { session ->
            session.release()
            mediaSession = null
        }
        // 音声フォーカスを破棄
        setAudioFocus(false)
        mediaPlayer?.also { player ->
            val sessionId = player.audioSessionId
            // Tells audio effect controllers that this player's audio session id is closing.
            val intent = Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION)
            with(intent) {
                putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sessionId)
                putExtra(AudioEffect.EXTRA_PACKAGE_NAME, packageName)
            }
            // Notice audio effect controllers(ex. equalizer or reverb) that session finish.
            sendBroadcast(intent)
            // The listener is detached before release, so release cannot call back into this
            // service.
            player.listener = null
            player.player.release()
            mediaPlayer = null
        }
        handler = null
    }

    /**
     * Starts with a 1000 ms interval. Each tick broadcasts the position and sets the next interval
     * to reach the next whole second. For example, position 5300 gives remainder 300 and a 700 ms
     * wait. A -1 result gives remainder -1 and a 1001 ms wait.
     */
    inner class ProgressTimer : PeriodicTask(1000) {
        override fun onTick() {
            updateCurrentPosition().let { newValue ->
                val remainder = newValue % 1000
                val task = currentTask
                val mp = mediaPlayer
                if (task != null && mp != null) {
                    broadcastPosition(task.currentMusic, mp.currentPosition, mp.duration)
                }
                intervalMs = 1000 - remainder
            }
        }
    }

    /**
     * Advertises the cached commands plus play/pause and current item. It removes seeking,
     * skipping, repeat and shuffle, and ignores the matching calls, so a controller can only play
     * or pause.
     */
    inner class CommandForwardingPlayer(player: ExoPlayer) : ForwardingPlayer(player) {
        override fun getAvailableCommands(): Player.Commands {
            val extra = this@TrialPlayerService.availableCommands?.buildUpon() ?: Player.Commands.Builder()
            return extra.add(Player.COMMAND_PLAY_PAUSE)
                .add(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
                .remove(Player.COMMAND_SEEK_TO_MEDIA_ITEM)
                .remove(Player.COMMAND_SEEK_TO_NEXT)
                .remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                .remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                .remove(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
                .remove(Player.COMMAND_SET_REPEAT_MODE)
                .remove(Player.COMMAND_SET_SHUFFLE_MODE)
                .build()
        }

        override fun play() {
            resumePlayback()
        }

        override fun pause() {
            pausePlayback()
        }

        /**
         * A controller's stop only pauses, so the service and task stay alive until FINISH,
         * SUSPEND or another stop path.
         */
        override fun stop() {
            pausePlayback()
        }

        override fun seekToNext() {
            return
        }

        override fun seekToNextMediaItem() {
            return
        }

        override fun seekToPrevious() {
            return
        }

        override fun seekToPreviousMediaItem() {
            return
        }

        override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
            return
        }

        override fun setRepeatMode(repeatMode: Int) {
            return
        }
    }
}
