/*
 * Runs the full-screen player screen: it hosts a PlayerFragment, connects to the playback service
 * through a PlayerClient, and acts as the MediaPlayerControl for it. In onStart the activity binds
 * the client, and once the connection is ready it registers a single PlaybackCallback. That
 * callback moves each service event onto the UI thread and fans it out to the registered
 * PlayerListener objects, mostly through small task objects. It also stores the current
 * PlayingTask, which it can rebuild from numbered parts. The activity finishes itself when there
 * is no current music, when the connection is lost or when playback stops.
 */
package com.ixvano.android.dhits.activity

import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.MediaController
import app.ui.LyricsFragment
import app.ui.PlayerFragment
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.PlayingTask
import dagger.hilt.android.AndroidEntryPoint
import player.PlayerCallback
import player.IPlayerService
import player.PlayerClient

@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity(),
    MediaController.MediaPlayerControl {
    /**
     * Duplicates are never added; onBackPressed and onDestroy clear the list. Listeners are
     * notified from runnables posted with runOnUiThread.
     */
    val listeners = ArrayList<PlayerListener>()
    /**
     * Null until onCreate runs; every use goes through ?. so calls made earlier do nothing.
     */
    var playerClient: PlayerClient? = null
        private set
    /**
     * Assigned in onCreate; reading it earlier, for example from onPressVolumeKey, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPlayerFragment: PlayerFragment
        private set
    /**
     * Written by notifyPlayingTask and by a merged notifyPlayingTaskAt, and read by
     * onMyHitsRegistered to update tracks in place.
     */
    var playingTask: PlayingTask? = null

    /**
     * Every volume-up or volume-down event is consumed, including ACTION_UP, so the system's
     * default volume handling never sees these keys. Only ACTION_DOWN changes the volume. It first
     * sets the new level silently (flag 0), then sets it again with FLAG_SHOW_UI (1) only when the
     * stream did not take the value. Example: volume 5 and max 15 with volume-up gives 6; if the
     * stream reads back 6, no volume UI is shown.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val keyCode = keyEvent.keyCode
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                val audioManager =
                    getSystemService(AUDIO_SERVICE) as AudioManager
                val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    val newVolume = volume + 1
                    val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    // A step past the maximum leaves the volume unchanged but still consumes the
                    // key.
                    if (max < newVolume) {
                        return true
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
                    if (newVolume <= 0) {
                        return true
                    }
                    // The silent set took effect, so the second, visible set is skipped.
                    if (newVolume == audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        return true
                    }
                    if (newVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        return true
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 1)
                    return true
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    val newVolume = volume - 1
                    val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    if (max < newVolume) {
                        return true
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
                    if (newVolume <= 0) {
                        return true
                    }
                    if (newVolume == audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        return true
                    }
                    if (newVolume == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        return true
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 1)
                    return true
                }
            }
            return true
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    /**
     * A non-empty fragment back stack is popped first; only with an empty stack does the activity
     * finish and drop its listeners.
     */
    override fun onBackPressed() {
        val count = supportFragmentManager.backStackEntryCount
        if (count != 0) {
            supportFragmentManager.popBackStack()
            return
        }
        super.onBackPressed()

        listeners.clear()
        // API 34 and later take the close animation through overrideActivityTransition; older
        // versions use the deprecated overridePendingTransition with the same two animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.slide_open_exit,
                R.anim.slide_close_exit
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_open_exit, R.anim.slide_close_exit)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val version = Build.VERSION.SDK_INT
        // Lets the content lay out behind the system bars, keeping a stable layout when the bars
        // change.
        findViewById<View>(android.R.id.content).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        playerClient = PlayerClient.getInstance(applicationContext)
        mHandler = getHandler()
        // Hardware volume keys adjust the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // The fragment receives the launching intent's extras unchanged as its arguments.
        mPlayerFragment = PlayerFragment.newInstance().apply {
            arguments = intent.extras
        }
        // The transaction is not added to the back stack, so back with only this fragment showing
        // finishes the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, mPlayerFragment, "z2")
            .commit()
        // Only API 34 and later set an open transition here.
        if (version >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN,
                R.anim.slide_open_enter,
                R.anim.slide_close_enter
            )
        }

    }

    override fun onDestroy() {
        // Unregisters the same playbackCallback instance that onReady registered.
        playerClient?.removeListener(playbackCallback)
        listeners.clear()
        super.onDestroy()
    }

    /**
     * Uses the fragment's AudioManager and falls back to the superclass when it is null. A level
     * outside 0..max is not applied but the key still counts as consumed; for example, volume-down
     * at 0 computes -1 and changes nothing. An in-range level is set silently, and it is set again
     * with FLAG_SHOW_UI (1) only if the read-back differs.
     */
    override fun onPressVolumeKey(keyCode: Int): Boolean {
        val consumedFlag: Boolean
        val audioManager = mPlayerFragment.audioManager
        if (audioManager != null) {
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val newVolume =
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) volume + 1 else volume - 1
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            if (newVolume in 0..max) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
                if (newVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 1)
                }
            }
            consumedFlag = true
        } else {
            consumedFlag = false
        }
        return if (consumedFlag) {
            true
        } else super.onPressVolumeKey(keyCode)
    }

    override fun onStart() {
        super.onStart()
        // The listener is installed before bind() so the ready and lost callbacks from this
        // connection are delivered.
        playerClient?.connectionListener = object : PlayerClient.ConnectionListener {
            override fun onReady() {
                val music = playerClient?.currentMusic
                // With no current music the activity is finished, but the callback below is still
                // registered.
                if (music == null) {
                    slideFinishActivity()
                }
                playerClient?.addListener(playbackCallback, false)
                playerClient?.currentMusic
            }

            override fun onLost() {
                slideFinishActivity()
            }
        }
        playerClient?.bind()
    }

    /**
     * Pause and seeking are reported as unsupported, and pause, seekTo and start below do nothing.
     */
    override fun canPause(): Boolean {
        return false
    }

    override fun canSeekBackward(): Boolean {
        return false
    }

    override fun canSeekForward(): Boolean {
        return false
    }

    override fun getAudioSessionId(): Int {
        return 0
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    /**
     * Position and duration are read from the bound service and are 0 while no service is
     * connected.
     */
    override fun getCurrentPosition(): Int {
        val posit: Int
        val client: IPlayerService? =
            playerClient?.service
        posit = client?.currentPosition ?: 0
        return posit
    }

    override fun getDuration(): Int {
        val duration: Int
        val client: IPlayerService? =
            playerClient?.service
        duration = client?.duration ?: 0
        return duration
    }

    override fun isPlaying(): Boolean {
        val playing: Boolean
        val client: IPlayerService? =
            playerClient?.service
        // Playing is reported from the service's isPrepared flag; false without a service.
        playing = client?.isPrepared ?: false
        return playing
    }

    override fun pause() {
    }

    override fun seekTo(pos: Int) {
    }

    override fun setContentView() {
        setContentView(R.layout.activity_full_screen)
    }

    override fun start() {
    }

    /**
     * Adding a listener that is already present is a no-op.
     */
    fun addListener(listener: PlayerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    fun addPlayerListener(listener: PlayerListener) = addListener(listener)

    fun removePlayerListener(listener: PlayerListener) = removeListener(listener)

    /**
     * Null input is ignored, and with no playing task the list size is 0, so nothing happens.
     * Every track in the current list whose trackId matches gets the MyHits object, duplicates
     * included.
     */
    fun onMyHitsRegistered(myHits: MyHits?) {
        if (myHits == null) {
            return
        }
        val trackId = myHits.trackId
        val list = playingTask?.currentMusicList
        val size = list?.size?:0
        for (i in 0 until size) {
            val music = list?.get(i)
            if (music != null) {
                if (music.trackId == trackId) {
                    music.setMyHits(myHits)
                }
            }
        }
    }

    interface PlayerListener {
        /** The volume changed. */
        fun onPlayerUpdated()
        /** A playback error code. */
        fun onPlaybackError(code: Int)
        /** An information code. */
        fun onPositionChanged(position: Int)
        fun onPlayingTask(task: PlayingTask)
        fun onMusicStatusChanged(music: Music?, status: Int)
        /** Download progress of a track changed. */
        fun onMusicChanged(music: Music?)
        fun onPlayingTaskChanged(task: PlayingTask?)
        /** A track started preparing. */
        fun onPlayStatusChanged(music: Music?, status: Int)
        /** The current track moved to [index]. */
        fun onMusicChanged(music: Music?, index: Int)
        fun onMusicPosition(position: Int, duration: Int)
        fun onRepeatType(repeatType: Int, canForward: Boolean, isTrial: Boolean)
        /** Buffering of a track changed. */
        fun onMusicChange(music: Music?, index: Int, current: Music?)
        /** The My Hits state of a track changed. */
        fun onPlayerEvent(index: Int, music: Music?)
    }

    /**
     * Each service event is handed to runOnUiThread before listeners or fragments are touched, so
     * they run on the main thread.
     */
    inner class PlaybackCallback  : PlayerCallback.Stub() {
        /**
         * Slots for a playing task delivered in parts. Sized by onPlayingTaskPartCount, filled by
         * notifyPlayingTaskAt, and reset to null once a merged task is published.
         */
        private var tasks: Array<PlayingTask?>? = null

        override fun onSleepTimerCanceled() {
        }

        override fun onError() {
        }

        override fun onSleepTimerFinished() {
        }

        /**
         * When playback stops the screen closes itself.
         */
        override fun onStopped() {
            runOnUiThread { slideFinishActivity() }
        }

        override fun onVolumeChanged() {
            runOnUiThread { listeners.forEach { it.onPlayerUpdated() } }
        }

        override fun onSleepTimerMinutesLeft(minutes: Int) {
        }

        override fun onRepeatTypeChanged(repeatType: Int, canForward: Boolean) {
            runOnUiThread(
                RepeatTypeNotifier(
                    this@PlayerActivity,
                    repeatType,
                    canForward
                )
            )
        }

        override fun onPlayStatusChanged(
            music: Music,
            status: Int,
            isProgram: Boolean
        ) {
            runOnUiThread(
                MusicStatusUpdateTask(
                    this@PlayerActivity,
                    status,
                    music,
                    isProgram
                )
            )
        }

        override fun onPlayStart(music: Music, status: Int, programId: Long) {
            runOnUiThread(
                PlayStatusUpdateTask(
                    this@PlayerActivity,
                    status,
                    music,
                    programId
                )
            )

        }

        override fun onPlaybackError(code: Int) {
            runOnUiThread(PlayerIndexTask(this@PlayerActivity, code))
        }

        override fun onCurrentMusicChanged(index: Int, music: Music) {
            runOnUiThread { listeners.forEach { it.onMusicChanged(music, index) } }
        }

        override fun onDownloadProgress(progress: Int, music: Music) {
            runOnUiThread(MusicChangeTask(progress, this@PlayerActivity, music))
        }

        override fun onBufferingUpdate(percent: Int, music: Music){
            runOnUiThread(MusicChangeNotifier(percent, this@PlayerActivity, music))
        }

        override fun onPlaybackPosition(music: Music, position: Int, duration: Int) {
            runOnUiThread(
                MusicPositionNotifier(
                    this@PlayerActivity,
                    music,
                    position,
                    duration
                )
            )
        }

        override fun onMyHitsChanged(index: Int, music: Music) {
            runOnUiThread { listeners.forEach { it.onPlayerEvent(index, music) } }
        }

        override fun onInfo(code: Int) {
            runOnUiThread(PlayerIndexNotifyTask(this@PlayerActivity, code))
        }

        override fun onPlayingTaskPartCount(count: Int) {
            // Allocates one null slot per part and discards any parts collected earlier.
            tasks   = arrayOfNulls(count)
        }

        override fun notifyPlayingTask(task: PlayingTask, b: Boolean) {
            // The task is stored at once on the calling thread. The listener update and the lyrics
            // check run later on the UI thread.
            playingTask = task
            runOnUiThread { intent?.let {
                // When the intent asked for lyrics, a LyricsFragment dialog is shown. The extra is
                // then removed so later task updates do not show it again.
                val flag = it.getBooleanExtra("show_lyrics",false)
                if (flag) {
                    LyricsFragment.newInstance().show(supportFragmentManager, "d3")
                    intent.removeExtra("show_lyrics")
                }
            } }
            // Posted after the lyrics check, so it runs after that check on the UI thread.
            runOnUiThread(PlayingTaskNotifier(this@PlayerActivity, task, b))
        }

        /**
         * Stores the part at position; ignored until onPlayingTaskPartCount has sized the array, and a
         * position outside it throws. The first non-null part is cloned and later ones appended in
         * index order. Example: count 3 with parts at 0 and 2 gives a clone of part 0 with part 2
         * appended.
         */
        override fun notifyPlayingTaskAt(
            splitTask: PlayingTask,
            position: Int,
            forceFlag: Boolean
        ) {
            val currentTasks = tasks
            if (currentTasks == null) {
                return
            }
            currentTasks[position] = splitTask
            var resultTask: PlayingTask? = null
            for (currentTask in tasks!!) {
                if (currentTask != null) {
                    // throws if the task has no music list
                    currentTask.originalMusicList!!.size
                    if (resultTask == null) {
                        resultTask = currentTask.clone()
                    } else {
                        resultTask.append(currentTask)
                    }
                }
            }
            // Only a result that reports isMerged is published; otherwise the parts keep
            // accumulating in their slots.
            if (resultTask != null && resultTask.isMerged) {
                // throws if the merged task has no music list
                resultTask.originalMusicList!!.size
                playingTask = resultTask
                runOnUiThread { intent?.let {
                    val flag = it.getBooleanExtra("show_lyrics",false)
                    if (flag) {
                        LyricsFragment.newInstance().show(supportFragmentManager, "d3")
                        it.removeExtra("show_lyrics")
                    }
                } }
                // Notifies through PlayerCallbackTask with the position of the part that completed
                // the merge.
                runOnUiThread(PlayerCallbackTask(position, forceFlag, 0, this@PlayerActivity))
                // Later parts are ignored until the next onPlayingTaskPartCount.
                tasks = null
            }
        }
    }

    /**
     * A single instance is kept so that the object registered in onReady is the same one removed
     * in onDestroy.
     */
    val playbackCallback = PlaybackCallback()

    companion object{
        val FALSE_CHECK_MODEL2 = listOf("HTI12", "SC-01E")
    }
}
