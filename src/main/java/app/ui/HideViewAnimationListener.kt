/*
 * Animation listener for FooterMenuFragment's menu: when the animation ends it clears the started
 * flag, sets the menu layout GONE and then runs the given callback.
 */
package app.ui

import android.view.View
import android.view.animation.Animation

/**
 * Animation listener to hide view after animation completes.
 */
class HideViewAnimationListener(
    private val owner: FooterMenuFragment,
    private val onEnd: () -> Unit
) : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        owner.animationStarted = false
        owner.menuLayout?.visibility = View.GONE
        onEnd()
    }

    override fun onAnimationRepeat(animation: Animation) {}

    /**
     * Start and repeat need no action; only the end changes state.
     */
    override fun onAnimationStart(animation: Animation) {}
}
