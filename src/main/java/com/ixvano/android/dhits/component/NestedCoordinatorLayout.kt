/*
 * Lets a CoordinatorLayout act as a nested-scrolling parent to its descendants and as a
 * nested-scrolling child of an outer parent at once. Each parent callback first lets the layout's
 * behaviors handle the event through super, then passes the same values up through
 * NestedScrollingChildHelper. Results from both levels are merged, so the inner scrolling view
 * learns what both took. Typed and untyped callback overloads both forward through helper calls
 * that take no type argument.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

@StabilityInferred(parameters = 0)
class NestedCoordinatorLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : CoordinatorLayout(context, attrs, defStyleAttr), NestedScrollingChild {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Declared before the init block, so it exists when nested scrolling is enabled there.
     */
    private val childHelper: NestedScrollingChildHelper = NestedScrollingChildHelper(this)

    init {
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow
        )
    }

    override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        // super is evaluated first and always runs, so behaviors see the fling even when the outer
        // parent consumes it.
        val superResult = super.onNestedFling(target, velocityX, velocityY, consumed)

        return dispatchNestedFling(velocityX, velocityY, consumed) || superResult
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val superResult = super.onNestedPreFling(target, velocityX, velocityY)

        return dispatchNestedPreFling(velocityX, velocityY) || superResult
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Each level writes into its own array and both receive the full dx and dy. Example: dy
        // 30, behaviors take 10, outer parent takes 15, so 25 is reported as consumed.
        val offsets = arrayOf(IntArray(2), IntArray(2))
        super.onNestedPreScroll(target, dx, dy, offsets[0], type)
        dispatchNestedPreScroll(dx, dy, offsets[1], null)

        consumed[0] = offsets[0][0] + offsets[1][0]
        consumed[1] = offsets[0][1] + offsets[1][1]
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // The outer parent gets the same consumed and unconsumed values the behaviors got; no
        // window offset is requested.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        val superResult = super.onStartNestedScroll(child, target, nestedScrollAxes, type)

        // Starts an outer nested scroll on the same axes; the child is accepted if either the
        // outer parent or a behavior accepts it.
        return startNestedScroll(nestedScrollAxes) || superResult
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        stopNestedScroll()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    /**
     * Untyped overload with the same merge as the typed one above.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        val offsets = arrayOf(IntArray(2), IntArray(2))
        super.onNestedPreScroll(target, dx, dy, offsets[0])
        dispatchNestedPreScroll(dx, dy, offsets[1], null)

        consumed[0] = offsets[0][0] + offsets[1][0]
        consumed[1] = offsets[0][1] + offsets[1][1]
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    override fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int
    ): Boolean {
        val superResult = super.onStartNestedScroll(child, target, nestedScrollAxes)

        return startNestedScroll(nestedScrollAxes) || superResult
    }

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        stopNestedScroll()
    }
}
