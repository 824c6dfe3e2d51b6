/*
 * Drives playback from the app side over two channels: a bound IPlayerService for state queries
 * and callback registration, and a Media3 MediaController for playback and custom session
 * commands. A single shared instance comes from getInstance. Most commands go through command(),
 * which builds the controller on first use and then launches the work on a main-thread coroutine
 * scope. Callbacks added before the service binds are kept in pendingListeners and registered when
 * the connection arrives. playCallbacks records which of them were added as play callbacks, so
 * they are registered with the right flag.
 */
package player

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import app.coroutines.ComparisonUtils
import app.util.AppPreferences
import app.util.DisplayUtils
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.service.PlayerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerClient(context: Context?) {

    companion object {
        /**
         * Action put on the bind intent: the class's qualified name followed by "_onBind".
         */
        val bindAction = PlayerClient::class.java.name + "_onBind"

        /**
         * If the "program_resume" preference is off (it counts as on when unset), playback starts
         * at once. Otherwise a ResumeDialogRunnable with the task, resume point and client is
         * posted to the main looper.
         */
        fun startWithResume(context: Context, playingTask: PlayingTask, resume: Resume, client: PlayerClient) {
            if (!AppPreferences.getBoolean(context, "program_resume", true)){
                client.play(context, playingTask)
                return
            }

            Handler(Looper.getMainLooper()).post(ResumeDialogRunnable(context, playingTask, resume, client))
        }

        @Volatile
        private var INSTANCE: PlayerClient? = null
        @MainThread
        fun getInstance(context: Context): PlayerClient {
            // Double-checked locking on the volatile field means two racing callers still create
            // only one client. Only the application context is stored, so no activity is held.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PlayerClient(context.applicationContext).also { INSTANCE = it }
            }
        }

        /** The shared client, or null before anything asked for it. */
        val instance: PlayerClient?
            get() = INSTANCE

        /** Pauses the shared client's player, if there is one. */
        fun pause() {
            INSTANCE?.pause()
        }
    }
    interface ConnectionListener {
        fun onReady()
        fun onLost()
    }
    interface TypeListener {
        fun onTypeChanged(type: Int)
        fun onTypeReset(type: Int)
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null means no service is
     * attached.
     */
    var service: IPlayerService? = null
    var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Set when controllerFuture completes and cleared in onDisconnected, so a null value makes
     * command() and play() connect again.
     */
    var controller: MediaController? = null
    var serviceConnection: PlayerServiceConnection? = null
    var connectionListener: ConnectionListener? = null
    /**
     * Controller calls launched through this scope run on the main thread.
     */
    val scope: CoroutineScope =
        CoroutineScope(Dispatchers.Main + ComparisonUtils.createJob())
    var dialog: AlertDialog? = null
    /**
     * Holds every callback added and not yet removed, whether or not a service was attached at the
     * time; it is replayed on each connection.
     */
    val pendingListeners = mutableListOf<PlayerCallback>()
    private val playCallbacks = mutableSetOf<PlayerCallback>()
    val videoPlayerCallbacks = mutableListOf<IVideoPlayerCallbackListener>()
    private var connecting = false
    private val queue = mutableListOf<Any>()
    var bound: Boolean = false
    val context: Context

    /** Set while a sleep timer setting screen has the service started for it. */
    var isRequesting = false

    /** The media controller, once connected. */
    val mediaController: MediaController?
        get() = controller

    init {
        // A null context throws IllegalStateException here.
        check(context != null) { "context is null" }
        this.context = context
    }

    @SuppressLint("FieldGetter")
    fun bind() {
        // When already bound, no second binding is made; with a live service the listener gets
        // onReady immediately.
        if (bound) {
            if (hasService()) connectionListener?.onReady()
            return
        }
        // A fresh connection object is made for every real bind.
        serviceConnection = PlayerServiceConnection()
        val intent = Intent(context, PlayerService::class.java).setAction(bindAction)
        // BIND_AUTO_CREATE makes Android create the service if it is not running.
        val result =
            context.applicationContext.bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
        // bound becomes true only after bindService succeeds; a false result throws instead.
        if (!result) {
            throw IllegalStateException("not found service. : ${IPlayerService::class.java.name}")
        }
        bound = true
    }

    /**
     * A non-null listener is told onReady at once when already connected, and it is not stored.
     * Otherwise the listener replaces the stored one, even with null, and bind() runs only when an
     * attached service reports isPrepared.
     */
    fun connect(listener: ConnectionListener?) {
        if (listener != null && bound && hasService()) {
            listener.onReady()
            return
        }
        this.connectionListener = listener
        if (service?.isPrepared == true) {
            bind()
        }
    }

    /**
     * Null until a service is attached.
     */
    fun getCurrentMusic(): Music? = service?.currentMusic

    /**
     * The JVM name keeps this getter from clashing with the getCurrentMusic() function.
     */
    @get:JvmName("currentMusic")
    val currentMusic: Music?
        get() = getCurrentMusic()

    fun getMusic(): Music? = getCurrentMusic()

    /**
     * Builds a controller asynchronously against PlayerService's session token. Each call replaces
     * controllerFuture. callback runs only after controller has been set.
     */
    fun connectController(callback: () -> Unit) {
        val context = context.applicationContext
        val token = SessionToken(context, ComponentName(context, PlayerService::class.java))
        controllerFuture = MediaController.Builder(context, token).setListener(object: MediaController.Listener{
            override fun onAvailableSessionCommandsChanged(controller: MediaController, commands: SessionCommands) {
                // Available commands are not tracked here.
            }

            // Releasing and clearing both the controller and its future leaves controller null, so
            // the next command builds a new connection.
            override fun onDisconnected(controller: MediaController) {
                controller.release()
                this@PlayerClient.controller = null
                controllerFuture?.let {
                    MediaController.releaseFuture(it)
                }
                controllerFuture = null
                super.onDisconnected(controller)
            }
        }).buildAsync()
        controllerFuture?.addListener({
            val future = controllerFuture
            // With directExecutor this runs on the thread that completes the future. get() does
            // not block here, but it throws if the connection failed, and then callback is not
            // called.
            controller = future?.get()
            callback()
        }, MoreExecutors.directExecutor())
    }

    fun hasService() = service != null

    fun isRunning() = service?.isRunning == true

    /**
     * Both parts must hold: bound alone can stay true after the service is lost.
     */
    fun isConnected() = bound && hasService()

    fun pause() {
        // Unlike command(), this does not connect a controller; with none it does nothing.
        scope.launch {
            controller?.pause()
        }
    }

    fun play(context: Context, playingTask: PlayingTask) {
        // For a trial task with no playbacks left, a PlaybackLimitRunnable with 2 is posted to the
        // main looper, and no controller is connected.
        if (playingTask.isTrial && playingTask.playbackEnableCount == 0) {
            Handler(Looper.getMainLooper()).post(PlaybackLimitRunnable(context, 2))
            return
        }

        // When no controller exists, it is built first and the play command is sent from its
        // completion callback.
        if(controller == null) {
            connectController {
                scope.launch {
                    playCommandCoroutine(playingTask, this@PlayerClient)
                }
            }
        } else {
            scope.launch {
                playCommandCoroutine(playingTask, this@PlayerClient)
            }
        }
    }

    fun startPlaylist(context: Context, title: String, musicList: List<Music>, index: Int, shuffle: Boolean, repeat: Boolean) {
        // Calls that DisplayUtils.allowClick rejects are dropped.
        if (!DisplayUtils.allowClick()) {
            return
        }
        val playingTask = PlayingTask(context, title,  musicList.toMutableList(), index, repeat, shuffle)
        // An empty list after building the task starts nothing.
        if (!playingTask.currentMusicList.isEmpty()) {
            play(context, playingTask)
        }
    }

    fun addListener(callback: PlayerCallback?, isPlayCallback: Boolean = false) {
        // Duplicates are ignored. While no service is connected, the callback is recorded locally
        // and registered once the service connects.
        if (callback != null && !pendingListeners.contains(callback)) {
            pendingListeners.add(callback)
            if (isPlayCallback) playCallbacks.add(callback)
            // When a service is already attached, the callback is registered at once; otherwise
            // onServiceConnected registers it from pendingListeners.
            service?.registerCallback(callback, isPlayCallback)

        }
    }

    fun registerMyHits(myHits: MyHits) {
        scope.launch {
            // The MyHits travels as a parcelable under "my_hits". Without a controller the command
            // is dropped and no connection is made.
            controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.REGISTER_MYHITS", Bundle()), Bundle().also { it.putParcelable("my_hits", myHits) })
        }
    }

    fun seekTo(position: Long) {
        scope.launch {
            // toInt keeps only the low 32 bits, so a position above Int.MAX_VALUE wraps to a
            // negative number.
            seekToCoroutine(this@PlayerClient, position.toInt())
        }
    }

    fun setRepeatType(type: Int) {
        scope.launch {
            controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.SET_REPEATABLE", Bundle()), Bundle().also { it.putInt("repeat_type", type) })
        }
    }

    fun suspend() {
        scope.launch {
            controller?.sendCustomCommand(SessionCommand("com.ixvano.android.dhits.player.intent.action.SUSPEND", Bundle()), Bundle())
        }
    }

    fun unpause() {
        scope.launch {
            controller?.play()
        }
    }

    fun removeListener(callback: PlayerCallback?) {
        // Only a callback that is still in pendingListeners is unregistered from the service, and
        // only when a service is attached.
        if (callback != null && pendingListeners.remove(callback)) {
            playCallbacks.remove(callback)
            service?.unregisterCallback(callback)
        }
    }

    /** Plays [musics] from [position] as a playlist titled [title]. */
    fun music(context: Context, title: String?, musics: List<Music>?, position: Int, checkSleepMode: Boolean = false, fromMyHits: Boolean = false) {
        // A null list returns early; an empty one creates a task but does not play.
        val list = musics ?: return
        val playingTask = PlayingTask(context, title, list.toMutableList(), position, fromMyHits, false)
        if (playingTask.currentMusicList.isNotEmpty()) {
            play(context, playingTask)
        }
    }

    /** Plays [musics] from [position], shuffled when [shuffle] is set. */
    fun shuffle(context: Context, title: String?, musics: List<Music>?, position: Int, shuffle: Boolean) {
        val list = musics ?: return
        val playingTask = PlayingTask(context, title, list.toMutableList(), position, shuffle)
        if (playingTask.currentMusicList.isNotEmpty()) {
            play(context, playingTask)
        }
    }

    /** Sends [block] once a controller is connected, connecting one first when needed. */
    private fun command(block: () -> Unit) {
        // While controller is null, each call starts its own connection. If that connection fails,
        // the block never runs.
        if (controller == null) {
            connectController { scope.launch { block() } }
        } else {
            scope.launch { block() }
        }
    }

    fun rewind() = command { rewindCoroutine(this) }

    fun skip() = command { SkipAction(this)() }

    /**
     * Same as skip().
     */
    fun playNext() = skip()

    fun moveTo(position: Int) = command { moveToCoroutine(this, position) }

    fun restart() = command { reStartCoroutine(this) }

    fun setShuffle(shuffle: Boolean) = command { ShuffleAction(this, shuffle)() }

    fun requestReadAhead() = command { requestReadAheadCoroutine(this) }

    fun stopReadAhead() = command { StopReadAheadCommand(this).run() }

    fun volumeUp() = command { VolumeUpCommand(this).run() }

    fun volumeDown() = command { VolumeDownCommand(this).run() }

    fun startVideo(task: VideoPlayingTask, block: () -> Unit) = command { StartVideoAction(block, this, task)() }

    /** Asks the service to finish playback: always when [force], otherwise only when idle. */
    fun serviceFinish(force: Boolean) = command { serviceFinishCoroutine(this, force) }

    /** Starts the service for the sleep timer screen (it posts the timer setting notification). */
    fun launchSleepTimerServiceCommand() {
        // Set before the command is queued, so it is already true while a controller is still
        // connecting.
        isRequesting = true
        command { SleepTimerCommand(this).run() }
    }

    fun launchFinishSleepTimerServiceCommand() = command { finishSleepTimerSettingProcess() }

    /** Drops the resume point the service would offer. */
    fun updateResume() = command { cancelResume() }

    /** Binds with [listener] only while PlayerService is running. */
    fun setConnectedWhenServicing(listener: ConnectionListener?) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        @Suppress("DEPRECATION")
        val running = manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == PlayerService::class.java.name
        }
        // When the service is not running, nothing changes and the listener is not stored.
        if (running) {
            connectionListener = listener
            bind()
        }
    }

    /**
     * Receives the binder and sets service, so service-side queries and callbacks work.
     */
    inner class PlayerServiceConnection : ServiceConnection {
        @OptIn(UnstableApi::class)
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Use the local binder directly when possible, otherwise talk through a proxy.
            val service =
                service.queryLocalInterface("com.ixvano.android.dhits.player.IPlayerService") as? IPlayerService
                    ?: IPlayerService.PlayerServiceStub.PlayerServiceProxy(service)
            // service is set before the callbacks are replayed and onReady runs, so hasService()
            // is already true for listeners.
            this@PlayerClient.service = service
            // Each pending callback is registered again with the play flag it was added with.
            pendingListeners.forEach { service.registerCallback(it, it in playCallbacks) }

            if (connectionListener != null) {


                connectionListener!!.onReady()
            }
        }

         override fun onServiceDisconnected(name: ComponentName) {
             // bound stays true, so bind() does not bind again. Android calls onServiceConnected
             // again if the bound service restarts, and the callbacks are then replayed from
             // pendingListeners.
             service = null

             connectionListener?.onLost()
        }
    }
}
