/*
 * When the animation ends, clears FooterMenuFragment's animationStarted flag and leaves the menu's
 * visibility unchanged; start and repeat do nothing.
 */
package app.ui

import android.view.animation.Animation

/**
 * Animation listener to reset animationStarted flag.
 */
class ResetFlagAnimationListener(
    private val owner: FooterMenuFragment
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        owner.animationStarted = false
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}
}
