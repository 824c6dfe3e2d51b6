/*
 * Wraps a shared PlayerClient to start playback, drive a sleep timer and register player and video
 * callbacks. initPlayerClient sets the listener, launches the sleep timer service command and
 * binds. Methods that use playerClient.service return 0 or skip the call while it is null. The
 * sleep timer methods share the client's isRequesting flag.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import app.database.MusicDatabase
import app.database.MyHitsTable
import player.IVideoPlayerCallbackListener
import player.PlayerCallback
import player.PlayerClient
import app.util.PreferenceStore

class PlayerRepository(private val context: Context) {

    private val playerClient = PlayerClient.getInstance(context)
    var isMusic: Boolean? = null

    /**
     * The listener is assigned before bind() so it is already set when the connection is made.
     */
    fun initPlayerClient(listener: PlayerClient.ConnectionListener){
        playerClient.connectionListener = listener
        playerClient.launchSleepTimerServiceCommand()
        playerClient.bind()
    }

    fun getMusic(): Music? {
        return playerClient.getMusic()
    }

    fun getSleepTimerTimeLeft(): Int {
        // Returns 0 without a service, so callers cannot tell an unset timer from a missing
        // service.
        return playerClient.service?.getSleepTimerTimeLeft() ?: 0
    }

    fun setIsSleepTimerRunning(running: Boolean) {
        playerClient?.isRequesting = running
    }

    /**
     * Finishes only when the timer is at 0 and nothing plays: no music loaded, or the client not
     * running. A loaded but stopped track at 0 finishes; a playing one does not.
     */
    fun finishSleepTimerSettingProcess() {
        if ((playerClient.service?.getSleepTimerTimeLeft() ?: 0) == 0 && (playerClient.getMusic() == null || playerClient?.isRunning() == false)) {
            playerClient?.launchFinishSleepTimerServiceCommand()
        }
    }
    fun getSettingSleepTime(): Int {
        return playerClient.service?.getSettingSleepTime() ?: 0
    }

    fun connectWhenServicing(listener: PlayerClient.ConnectionListener?) {
        playerClient.setConnectedWhenServicing(listener)
    }

    /**
     * The service command is launched only if no request is pending and nothing plays;
     * registration is skipped when the service is null.
     */
    fun sleepTimerRegister(sleepTime: Int) {
        if (playerClient?.isRequesting == false && (playerClient?.getMusic() == null || playerClient?.isRunning() == false)) {
            playerClient?.launchSleepTimerServiceCommand()
        }
        // 指定時間を登録
        playerClient?.service?.registerSleepTimer(sleepTime)
    }

    /**
     * isRequesting is cleared only when a service exists; otherwise the flag keeps its value.
     */
    fun sleepTimerUnregister(){
        // スリープタイマー解除
        val service = playerClient.service
        if (service != null) {
            service.unregisterSleepTimer()
            playerClient.isRequesting = false
        }
    }

    fun registerPlayerCallback(callbackListener: PlayerCallback) {
        playerClient?.addListener(callbackListener,true)
    }

    fun unregisterPlayerCallback(callbackListener: PlayerCallback) {
        playerClient?.removeListener(callbackListener)
    }

    /**
     * The client's list blocks duplicates; the listener is forwarded to the service only on first
     * add, and is still kept when no service exists.
     */
    fun registerVideoPlayerCallback(callbackListener: IVideoPlayerCallbackListener) {
        val callbacks = playerClient.videoPlayerCallbacks
        if (!callbacks.contains(callbackListener)) {
            callbacks.add(callbackListener)
            playerClient.service?.registerVideoPlayerCallback(callbackListener, true)
        }
    }

    /**
     * The service is told to unregister only if the listener was in the list.
     */
    fun unregisterVideoPlayerCallback(callbackListener: IVideoPlayerCallbackListener) {
        if (playerClient.videoPlayerCallbacks.remove(callbackListener)) {
            playerClient.service?.unregisterVideoPlayerCallback(callbackListener)
        }
    }

    fun isConnected(): Boolean{
        return playerClient?.isConnected() ?: false
    }

    fun isRunning(): Boolean {
        return playerClient.isRunning()
    }

    /**
     * This overload always passes true as the last argument, the same value the My Hits methods
     * pass as fromMyHits.
     */
    fun playMusic(musics: List<Music>?, position: Int, title: String?, checkSleepMode: Boolean = false) {
        playerClient.music(context, title, musics, position, checkSleepMode, true)
    }

    fun playMusic(title: String?, musics: List<Music>?, position: Int, checkSleepMode: Boolean, fromMyHits: Boolean) {
        playerClient?.music(
            context,
            title,
            musics,
            position,
            checkSleepMode,
            fromMyHits)
    }

    fun playMyHitsMusic(musics: List<Music>?, shuffle: Boolean) {
        val title = context.resources.getString(R.string.player_title_my_hits)
        playerClient?.shuffle(context, title, musics, 0, shuffle)
    }

    fun playMyHitsMusicFromList(musics: List<Music>?, position: Int) {
        val title = context.resources.getString(R.string.player_title_my_hits)
        playerClient?.music(context, title, musics, position, fromMyHits = true)
    }

    fun playMyHitsMusicFromDB() {
        val title = context.resources.getString(R.string.player_title_my_hits)
        val musicDB = MusicDatabase.getInstance(context)
        val preferenceStore = PreferenceStore
        val sortKey = preferenceStore.getPlayMyHitsSort(context)
        // Rows are sorted by the stored preference key; rows without a Music under "music" are
        // dropped before playback starts at index 0.
        val items = MyHitsTable().listMyHitMusics(musicDB, sortKey, 1)
        val musics: MutableList<Music> = mutableListOf()
        items.forEach {
            val music = it.get("music") as Music?
            music?.let { musics.add(music) }
        }
        playerClient?.music(context, title, musics, 0, false, fromMyHits = true)
    }

    fun suspendPlayer(){
        playerClient?.suspend()
    }

}
