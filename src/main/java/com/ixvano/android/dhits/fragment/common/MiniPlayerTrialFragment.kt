/*
 * Shows a mini player for trial playback driven by the shared TrialPlayerClient. A local
 * trial-start broadcast, or onStart finding TrialPlayerService running, attaches a
 * MiniPlayerTrialCallback and binds the client. On connect, that callback registers
 * playbackListener with the player service. The listener stores the reported music and posts
 * runnables that redraw the view on the UI thread, and a stop event slides the view away and
 * unbinds. HideAnimationListener finishes the hide and clears the shared animating flag.
 */
package com.ixvano.android.dhits.fragment.common

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.MiniPlayerProgressRunnable
import app.ui.MiniPlayerRunnable
import app.ui.PlaybackStateRunnable
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.TrialPlayerService
import player.PlayerCallback
import player.TrialPlayerClient

/**
 * トライアル再生用のミニプレイヤー
 */
class MiniPlayerTrialFragment : Fragment() {

    /**
     * Obtained in onActivityCreated, and taken again from the shared client on start and when a
     * preview starts (the shared client is let go when a preview ends).
     */
    var trialPlayer: TrialPlayerClient? = null

    /**
     * View references are filled in onCreateView and are null before it, so every use goes through
     * a safe call.
     */
    var miniPlayerView: View? = null
    var trialMessageView: TextView? = null
    var musicTitleView: TextView? = null
    var albumArtistView: TextView? = null
    var miniProgressBar: ProgressBar? = null
    var loadingProgressBar: ProgressBar? = null
    var unpauseButton: ImageButton? = null
    var pauseButton: ImageButton? = null
    var closeButton: ImageButton? = null
    /**
     * Kept so onDestroy can unregister the receiver that onCreateView registered.
     */
    var trialReceiver: BroadcastReceiver? = null

    /**
     * One instance for the fragment's life: pendingTasks membership, register and unregister all
     * compare against this same object.
     */
    val playbackListener = PlaybackListener()
    /**
     * Last music reported by playbackListener; refreshUi draws nothing while it is null.
     */
    var currentMusic: Music? = null

    /**
     * True from the start of a hide animation until HideAnimationListener ends it; animateHide
     * refuses to start another meanwhile.
     */
    var animating: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mini_player_trial, container, false)
        miniPlayerView = view.findViewById(R.id.view_mini_player_trial)
        trialMessageView = view.findViewById(R.id.text_trial_message)
        musicTitleView = view.findViewById(R.id.text_music_title_trial)
        albumArtistView = view.findViewById(R.id.text_album_artist_trial)
        miniProgressBar = view.findViewById(R.id.progress_mini_player_trial)
        loadingProgressBar = view.findViewById(R.id.progress_loading_trial)
        unpauseButton = view.findViewById(R.id.button_unpause_trial)
        pauseButton = view.findViewById(R.id.button_pause_trial)
        closeButton = view.findViewById(R.id.button_close_mini_player)

        // トライアル再生開始の通知を受けたらサービスに接続する
        val trialReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Without a shared client the broadcast is ignored; with one, the fragment adopts
                // it and binds with a callback whose true flag shows the player with animation on
                // connect.
                TrialPlayerClient.instance?.let {
                    trialPlayer = it
                    val callback = MiniPlayerTrialCallback(this@MiniPlayerTrialFragment, true)
                    it.connectionListener = callback
                    it.bindService()
                }
            }
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            trialReceiver,
            IntentFilter("com.ixvano.android.dhits.START_TRIAL_PLAY")
        )
        this.trialReceiver = trialReceiver

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        trialPlayer = TrialPlayerClient.getInstance(requireContext())
    }

    override fun onStart() {
        super.onStart()
        TrialPlayerClient.instance?.let {
            trialPlayer = it
            var isServiceRunning = false
            // Passing false makes the connect-time refresh redraw without the show animation used
            // on the broadcast path.
            it.connectionListener = MiniPlayerTrialCallback(this, false)
            try {
                // Looks for TrialPlayerService by class name among all running services; an
                // exception leaves isServiceRunning false.
                val manager = it.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                manager?.let { m ->
                    val services = m.getRunningServices(Integer.MAX_VALUE)
                    val className = TrialPlayerService::class.java.name
                    if (services.any { service -> className == service.service.className }) isServiceRunning = true
                }
            } catch (e: Exception) {
                // 取得に失敗した場合はサービス未起動として扱う
            }

            // Binding happens only when the service was found running, so a start with no preview
            // in progress leaves the client unbound.
            if (isServiceRunning) {
                it.bindService()
            }
        }
    }

    override fun onDestroy() {
        trialPlayer?.let {
            // remove returns true only while the listener is still recorded, so unregister runs
            // only for a listener that onConnected registered.
            if (it.pendingTasks.remove(playbackListener))
                it.playerService?.unregisterCallback(playbackListener)
        }
        // also runs even without a receiver, and clearing the field stops a second unregister.
        trialReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
            .also { trialReceiver = null }

        super.onDestroy()
    }


    @Synchronized
    fun hideImmediately() {
        miniPlayerView?.visibility = View.GONE
    }

    @Synchronized
    fun animateHide() {
        // Skips when the view is already gone or a hide animation is running, so repeated stop or
        // disconnect events start at most one slide.
        if (miniPlayerView?.visibility == View.GONE || animating) return

        animating = true
        activity?.runOnUiThread {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom)
            animation.setAnimationListener(HideAnimationListener(this))
            miniPlayerView?.startAnimation(animation)
        }
    }


    @Synchronized
    fun refreshUi(animateShow: Boolean) {
        if (currentMusic == null) return
        activity?.apply {
            // MiniPlayerRunnable gets the show flag and does the drawing on the UI thread, because
            // binder callbacks arrive on other threads.
            runOnUiThread(MiniPlayerRunnable(this@MiniPlayerTrialFragment, animateShow, this))
        }
    }

    /**
     * トライアル再生のイベントの受信
     */
    inner class PlaybackListener : PlayerCallback.Stub() {

        /**
         * A stopped preview slides the player away and lets go of the shared client.
         */
        override fun onStopped() {
            animateHide()
            // The preview ended: its service goes once its clients let it go.
            TrialPlayerClient.unbindService()
        }

        /**
         * Updates only the progress display via MiniPlayerProgressRunnable, passing duration
         * before position.
         */
        override fun onPlaybackPosition(music: Music, position: Int, duration: Int) {
            currentMusic = music
            activity?.apply {
                runOnUiThread(MiniPlayerProgressRunnable(this@MiniPlayerTrialFragment, duration, position))
            }
        }

        /**
         * Each track start refreshes with animation, so the player reappears if it was hidden.
         */
        override fun onPlayStart(music: Music, status: Int, programId: Long) {
            currentMusic = music
            refreshUi(true)

            activity?.apply {
                runOnUiThread(PlaybackStateRunnable(status, this@MiniPlayerTrialFragment))
            }
        }

        /**
         * Events the mini player does not show are accepted and ignored.
         */
        override fun notifyPlayingTask(playingTask: PlayingTask, isSkipAllowed: Boolean) {}
        override fun onPlayingTaskPartCount(count: Int) {}
        override fun onSleepTimerMinutesLeft(minutes: Int) {}
        override fun onRepeatTypeChanged(repeatType: Int, canForward: Boolean) {}
        override fun onPlaybackError(code: Int) {}
        override fun onCurrentMusicChanged(index: Int, music: Music) {}
        override fun onBufferingUpdate(percent: Int, music: Music) {}
        /**
         * Download progress and status changes redraw without the show animation, unlike
         * onPlayStart.
         */
        override fun onDownloadProgress(progress: Int, music: Music) {
            currentMusic = music
            refreshUi(false)
        }
        override fun onPlayStatusChanged(music: Music, status: Int, isProgram: Boolean) {
            currentMusic = music
            refreshUi(false)

            activity?.apply {
                runOnUiThread(PlaybackStateRunnable(status, this@MiniPlayerTrialFragment))
            }
        }
        override fun onMyHitsChanged(index: Int, music: Music) {}
        override fun notifyPlayingTaskAt(playingTask: PlayingTask, index: Int, isSkipAllowed: Boolean) {}
        override fun onInfo(code: Int) {}
        override fun onError() {}
        override fun onVolumeChanged() {}
        override fun onSleepTimerCanceled() {}
        override fun onSleepTimerFinished() {}
    }

    /**
     * 非表示アニメーション終了時にミニプレイヤーを隠す
     */
    class HideAnimationListener(private val fragment: MiniPlayerTrialFragment) : Animation.AnimationListener {

        override fun onAnimationStart(a: Animation) {
        }
        override fun onAnimationRepeat(a: Animation) {
        }
        /**
         * Runs after the slide ends: only then is the view set to GONE, and clearing animating
         * lets the next animateHide run.
         */
        override fun onAnimationEnd(a: Animation) {
            fragment.miniPlayerView?.visibility = View.GONE
            fragment.animating = false
        }
    }
}
