/*
 * Applies one status code to a mini player fragment when run. Codes -1, 0 and 100 may inflate the
 * player and clear its playing task, ending the run early. Code 201 notifies the trial client and
 * may register the player callback. Every run that gets past those branches then sets the loading
 * spinner, the progress bar and the pause and unpause buttons from the same code.
 */
package app.ui

import android.view.View
import app.navigation.getBasePlayerActivity
import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment
import player.TrialPlayerClient

class MiniPlayerUpdater(
    val requestCode: Int,
    val fragment: MiniPlayerFragment
) : Runnable {

    override fun run() {
        val fragment = this.fragment
        val what = this.requestCode
        if (what == -1 || what == 0 || what == 100) {
            val playingTask = fragment.playingTask
            // Returns early only when there is no playing task or its status differs from the
            // code; a matching task falls through to the button updates.
            if (playingTask == null || playingTask.playStatus != what) {
                // inflate mini player if needed
                MiniPlayerFragment.inflateIfHidden(fragment)
                fragment.playingTask = null
                return
            }
        } else if (what == 201) {
            TrialPlayerClient.onPlaying()
            val miniPlayerView = fragment.miniPlayerView
            // The callback is registered only while the mini player view is missing or not visible
            // and the keyboard is not shown.
            if (miniPlayerView == null || miniPlayerView.visibility != View.VISIBLE) {
                val playerActivity = fragment.getBasePlayerActivity()
                if (playerActivity == null || !playerActivity.keyboardVisible) {
                    fragment.registerPlayerCallback()
                }
            }
        }
        // For 101 or 102, progress resets to 0 and the spinner shows with pause disabled. For 202,
        // pause is hidden and disabled while unpause is visible and enabled.
        val isGone = (what == 101) || (what == 102)
        val isPause = what == 202
        if (isGone) {
            fragment.miniProgressBar?.progress = 0
        }
        fragment.loadingProgressBar?.visibility = if (isGone) View.VISIBLE else View.INVISIBLE
        fragment.pauseButton?.let {
            it.visibility = if (isPause) View.INVISIBLE else View.VISIBLE
            it.isEnabled = !isPause && !isGone
        }
        fragment.unpauseButton?.let {
            it.visibility = if (isPause) View.VISIBLE else View.INVISIBLE
            it.isEnabled = isPause
        }
    }
}
