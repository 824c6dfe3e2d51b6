/*
 * Makes a WebView a nested-scrolling child, so vertical drags are offered to an enclosing
 * nested-scrolling parent before and after the WebView scrolls. onTouchEvent works on a copy of
 * each event shifted by nestedOffset, the distance the parent has moved this view during the
 * gesture, so the WebView sees steady coordinates while the view moves. A down event resets that
 * offset and starts a vertical nested scroll, a move offers its delta to the parent, and up or
 * cancel stops it.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

@StabilityInferred(parameters = 0)
class NestedWebView : WebView, NestedScrollingChild {

    private var lastY: Int = 0
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private var nestedOffset = 0
    /**
     * Nullable but always set, because the two-argument constructor delegates to the
     * three-argument one that creates it; the !! calls rely on that.
     */
    private var childHelper: NestedScrollingChildHelper? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.webViewStyle);

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.childHelper = NestedScrollingChildHelper(this)
        this.isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return this.childHelper!!.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return this.childHelper!!.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return this.childHelper!!.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return this.childHelper!!.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
        )
    }

    override fun hasNestedScrollingParent(): Boolean {
        return this.childHelper!!.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return this.childHelper!!.isNestedScrollingEnabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A copy, so the offsets never change the caller's event; it is recycled before returning.
        val event = MotionEvent.obtain(ev)
        var result = false
        val action = event.actionMasked

        // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel.
        if (action == 0) {
            this.nestedOffset = 0
        }

        val eventY = event.y.toInt()
        event.offsetLocation(0.0f, this.nestedOffset.toFloat())
        if (action != 0) {
            if (action == 1) {
                result = super.onTouchEvent(event)
                stopNestedScroll()

            } else if (action == 2) {
                // Positive when the finger moves up. Example: lastY 500 and finger at 480 give 20;
                // if the parent consumes 12 in pre-scroll, 8 is left for the later dispatch. The
                // view's own shift is folded into lastY, the event and nestedOffset.
                var deltaY = lastY - eventY
                if (dispatchNestedPreScroll(0, deltaY, this.scrollConsumed, this.scrollOffset)) {
                    deltaY -= this.scrollConsumed.get(1)
                    this.lastY = eventY - this.scrollOffset.get(1)
                    event.offsetLocation(0.0f, -this.scrollOffset.get(1).toFloat())
                    this.nestedOffset += this.scrollOffset.get(1)
                }

                result = super.onTouchEvent(event)
                // The remaining deltaY goes up as unconsumed distance; if the view moves again,
                // the event, nestedOffset and lastY absorb that shift.
                if (dispatchNestedScroll(
                        0,
                        this.scrollOffset.get(1),
                        0,
                        deltaY,
                        this.scrollOffset
                    )
                ) {
                    event.offsetLocation(0.0f, this.scrollOffset.get(1).toFloat())
                    this.nestedOffset += this.scrollOffset.get(1)
                    this.lastY -= scrollOffset.get(1)
                }
            } else if (action == 3) {
                result = super.onTouchEvent(event)
                stopNestedScroll()
            } else {
                result = super.onTouchEvent(event)
            }
        } else {
            result = super.onTouchEvent(event)
            this.lastY = eventY
            // 2 is the vertical scroll axis.
            startNestedScroll(2)
        }


        event.recycle()
        return result
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        this.childHelper!!.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return this.childHelper!!.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        this.childHelper!!.stopNestedScroll()
    }
}
