/*
 * Handles clicks for PlayerFragment, and what it does depends on kind. Kind 0 slides the trial
 * section out with slide_out_bottom when the close-trial button is shown, and
 * TrialAnimationListener handles the end of the animation. Any other kind sets repeat mode 1 for a
 * program task and 2 otherwise. It does nothing when there is no activity or no playing task.
 */
package app.ui

import android.view.View
import android.view.animation.AnimationUtils
import com.ixvano.android.dhits.R

/**
 * [PlayerFragment] のクリックリスナ
 */
class PlayerPanelClickListener(
        private val panel: PlayerFragment,
        private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val button = panel.closeTrialButton
                // A null button or one that is GONE skips the animation, while an INVISIBLE button
                // still triggers it.
                if (button != null && button.visibility != View.GONE) {
                    val activity = panel.activity
                    val animation =
                        AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom)
                    animation.setAnimationListener(PlayerFragment.TrialAnimationListener(panel))
                    panel.trialSection?.startAnimation(animation)
                }
            }

            else -> {
                val activity = panel.activity
                if (activity != null) {
                    val task = PlayerFragment.getPlayingTask(activity)
                    if (task != null) {
                        if (task.isProgram) {
                            panel.setRepeatMode(1)
                        } else {
                            panel.setRepeatMode(2)
                        }
                    }
                }
            }
        }
    }
}
