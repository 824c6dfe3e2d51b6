/*
 * Refreshes the trial mini player of a MiniPlayerTrialFragment from its current music. With
 * nothing playing, it hides the player. Otherwise it brings the view to the front, makes it
 * visible, fills in the title, artist and album text and the progress bar, and wires up the pause,
 * unpause and close buttons. Finally it runs MiniPlayerProgressRunnable on the activity's UI
 * thread with the duration and position it read.
 */
package app.ui

import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import app.util.DisplayUtils
import player.unpause
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.fragment.common.MiniPlayerTrialFragment

class MiniPlayerRunnable(
    private val fragment: MiniPlayerTrialFragment,
    private val animate: Boolean,
    private val activity: FragmentActivity
) : Runnable {

    override fun run() {
        // A detached fragment is left untouched.
        if (fragment.isDetached) {
            return
        }
        val music = fragment.currentMusic
        if (music == null) {
            fragment.animateHide()
            return
        }
        fragment.miniPlayerView?.bringToFront()
        // Show
        if (!(fragment.miniPlayerView != null && fragment.miniPlayerView!!.visibility == View.VISIBLE)) {
            fragment.miniPlayerView?.visibility = View.VISIBLE
            if (animate) {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom)
                fragment.miniPlayerView?.startAnimation(animation)
            }
        }
        fragment.musicTitleView?.text = music.title
        if (fragment.albumArtistView != null) {
            // hyphen_concat is filled with the artist name and the album title, which is null when
            // the music has no album.
            fragment.albumArtistView!!.text = fragment.getString(
                R.string.hyphen_concat,
                music.artist.name,
                music.album?.title
            )
        }
        fragment.miniProgressBar?.max = music.duration
        fragment.miniProgressBar?.progress = music.currentPosition
        // Removes any tap action from the trial message and the progress bar.
        fragment.trialMessageView?.setOnClickListener(null)
        fragment.miniProgressBar?.setOnClickListener(null)
        // Taps act only when allowClick permits, and only if a trial player exists.
        fragment.unpauseButton?.setOnClickListener {
            if (DisplayUtils.allowClick()) fragment.trialPlayer?.unpause()
        }
        fragment.pauseButton?.setOnClickListener {
            if (DisplayUtils.allowClick()) fragment.trialPlayer?.pause()
        }
        fragment.closeButton?.setOnClickListener(MiniPlayerClickListener())
        val currentPosition = music.currentPosition
        val duration = music.duration
        val fragmentActivity = fragment.activity

        if (fragmentActivity != null) {
            fragmentActivity.runOnUiThread(MiniPlayerProgressRunnable(fragment, duration, currentPosition))
        }
    }
}
