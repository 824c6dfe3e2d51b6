/*
 * Shows or hides the player's buffering area around an animation: the area is shown while the
 * animation runs and set to its final state at the end.
 */
package app.ui

import android.animation.Animator
import android.view.View

class AnimatorVisibilityListener(
    val host: PlayerFragment,
    val visible: Boolean
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        val area = host.bufferingArea
        if (area != null) {
            area.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The area is made visible at the start so that the animation runs on a shown view, even when
     * it ends hidden.
     */
    override fun onAnimationStart(animation: Animator) {
        val area = host.bufferingArea
        if (area != null) {
            area.visibility = View.VISIBLE
        }
    }

    /**
     * Nothing is needed here, because Animator still calls onAnimationEnd after a cancel.
     */
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
