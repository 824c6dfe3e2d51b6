/*
 * Detects the soft keyboard by comparing the screen height with the window's visible frame on each
 * global layout pass, and tells the listener only when the visible state flips.
 */
package com.ixvano.android.dhits.activity

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver

internal class KeyboardLayoutListener(
    private val view: View,
    private val activity: BaseActivity,
    private val listener: BaseActivity.KeyboardListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    private var keyboardVisible: Boolean = false

    override fun onGlobalLayout() {
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        val actionBarHeight = activity.supportActionBar?.height ?: 0

        // More than 100 dp of hidden height counts as the keyboard: at density 3 the threshold is
        // 300 px, so a 2400 px screen with no action bar and a 1500 px frame leaves 900 px, which
        // counts as visible.
        if (metrics.heightPixels - actionBarHeight - (r.bottom - r.top) > (metrics.density * 100 + 0.5f).toInt()) {
            if (!keyboardVisible) {
                keyboardVisible = true
                listener.onKeyboardVisibilityChanged(true)
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false
                listener.onKeyboardVisibilityChanged(false)
            }
        }
    }
}
