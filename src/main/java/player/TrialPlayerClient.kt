/*
 * Plays music previews through a separate trial player service and keeps a single shared client
 * for that purpose. A preview request pauses the main player and then sends the track as a
 * one-track task over a media session controller. When no controller is connected, it builds and
 * connects one first. A separate bound-service path reaches the service's IPlayerService
 * interface, and bindService and unbindService keep the bound flag and the connection in step.
 */
package player

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import app.util.Logger
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.outline.Music
import com.ixvano.android.dhits.service.TrialPlayerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TrialPlayerClient(context: Context?) {
    /**
     * The Main dispatcher runs controller calls on the main thread; this class never cancels the
     * Job.
     */
    val scope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Holds the pending connection attempt, which is replaced on each reconnect and released by
     * the disconnect listener.
     */
    var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Set once the future completes; it goes back to null on disconnect or before reconnecting.
     */
    var controller: MediaController? = null
    var playerService: IPlayerService? = null
    var connectionListener: ConnectionListener? = null

    /** Callbacks unregistered from the service when unbinding */
    val pendingTasks: MutableList<PlayerCallback> = ArrayList()
    /**
     * True from a successful bindService until unbindService, possibly before the service has
     * actually connected.
     */
    var bound = false
    var serviceConnection: ServiceConnection? = null
    val context: Context

    init {
        check(context != null) { "context is null" }
        this.context = context
    }

    companion object {
        /**
         * Action set on the bind intent, built from the class name plus a suffix.
         */
        val bindAction = TrialPlayerClient::class.java.name + "_onBind"

        @Volatile
        var instance: TrialPlayerClient? = null

        @JvmStatic
        fun unbindService() {
            val client = instance ?: return
            try {
                if (!client.bound) return
                // Callbacks are unregistered while playerService is still set; it is nulled only
                // afterwards.
                for (callback in client.pendingTasks) {
                    client.playerService?.unregisterCallback(callback)
                }
                client.serviceConnection?.let {
                    client.context.applicationContext.unbindService(it)
                }
                client.bound = false
                client.pendingTasks.clear()
                client.playerService = null
                client.serviceConnection = null
                client.connectionListener = null
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
        }

        fun stop() {
            instance?.stop()
        }

        /** The shared client, created on first use. */
        @JvmStatic
        fun getInstance(context: Context): TrialPlayerClient {
            // Double-checked locking on the volatile instance: the lock is taken only while no
            // client exists, and the second check stops two threads from creating two clients.
            return instance ?: synchronized(this) {
                instance ?: TrialPlayerClient(context.applicationContext).also { instance = it }
            }
        }

        /** Forgets the shared client once its service has stopped. */
        @JvmStatic
        fun clearInstance() {
            instance = null
        }

        /** The main player started playing: the preview ends. */
        @JvmStatic
        fun onPlaying() {
            instance?.finishProcess()
        }

        /**
         * This function and the next two are aliases that all delegate to play.
         */
        @JvmStatic
        fun startTrial(context: Context?, music: Music?) = play(context, music)

        @JvmStatic
        fun trialPlay(context: Context?, music: Music?) = play(context, music)

        @JvmStatic
        fun executeTrialMusic(context: Context?, music: Music?) = play(context, music)

        fun play(context: Context?, music: Music?) {
            if (context == null) return

            // The pause and getInstance happen before the null-music check, so a null music still
            // pauses the main player and creates the shared client.
            PlayerClient.pause()
            val client = getInstance(context)
            val trialMusic = music ?: return

            // The preview goes to the service as a one-track trial task. This reads instance, not
            // client.
            val playTask = Runnable {
                instance?.controller?.sendCustomCommand(
                    SessionCommand("com.ixvano.android.dhits.player.intent.action.START", Bundle()),
                    Bundle().apply {
                        // Converts the outline Music into the data Music that PlayingTask takes.
                        putParcelable("playing_task", PlayingTask(com.ixvano.android.dhits.data.Music(trialMusic)))
                    }
                )
            }

            // Only a controller that reports itself connected is reused; a stale one falls through
            // to the rebuild branch.
            if (client.controller?.isConnected == true) {
                playTask.run()
            } else {
                val applicationContext = client.context.applicationContext
                val token = SessionToken(
                    applicationContext,
                    ComponentName(applicationContext, TrialPlayerService::class.java)
                )
                // The older attempt is released first so that it does not stay open alongside the
                // new one.
                client.controllerFuture?.let { MediaController.releaseFuture(it) }
                client.controller = null
                client.controllerFuture = MediaController.Builder(applicationContext, token)
                    .setListener(MediaControllerListener(client))
                    .buildAsync()
                // The direct executor runs this on whichever thread completes the future; a failed
                // or cancelled connection makes get throw, which is logged, and no preview is
                // sent.
                client.controllerFuture?.addListener({
                    try {
                        client.controller = client.controllerFuture?.get()
                        playTask.run()
                    } catch (e: Exception) {
                        Logger.d(e.toString())
                    }
                }, MoreExecutors.directExecutor())
            }
        }
    }


    inner class ServiceConnectionImpl : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            playerService = IPlayerService.PlayerServiceStub.asInterface(service)
            connectionListener?.onConnected()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            playerService = null
            connectionListener?.onDisconnected()
        }
    }

    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
    }

    @SuppressLint("FieldGetter")
    fun bindService() {
        // Already connected, so the listener is told right away instead of binding twice.
        if (bound && playerService != null) {
            connectionListener?.onConnected()
            return
        }

        // Bound but not yet connected, or disconnected: the old connection is dropped before a new
        // one is made.
        if (bound) {
            serviceConnection?.let { context.applicationContext.unbindService(it) }
            bound = false
        }
        val conn = ServiceConnectionImpl()
        serviceConnection = conn
        if (!context.applicationContext.bindService(
                Intent(context, TrialPlayerService::class.java).apply { action = bindAction },
                conn,
                Context.BIND_AUTO_CREATE
            )
        ) {
            // bindService returned false, so bound stays false while serviceConnection still holds
            // the new connection.
            throw IllegalStateException("not found service. : ${IPlayerService::class.java.name}")
        }
        this.bound = true
    }

    fun finishProcess() {
        // This is the finish command that the companion's onPlaying sends when the main player
        // starts.
        scope.launch {
            controller?.sendCustomCommand(
                SessionCommand("com.ixvano.android.dhits.player.intent.action.FINISH", Bundle()),
                Bundle()
            )
        }
    }



    fun pause() {
        // Like stop and finishProcess, this runs on the main scope and is skipped while controller
        // is null.
        scope.launch {
            controller?.pause()
        }
    }

    fun stop() {
        scope.launch {
            controller?.stop()
        }
    }


}
