/*
 * Snaps a RecyclerView so that items at positions 1 modulo 3 are centered, giving pages of three.
 * findSnapView picks the nearest such child and stores its position in lastSnapPosition.
 * findTargetSnapPosition then moves that position by three per fling. calculateDistanceToFinalSnap
 * centers the chosen view on each scrollable axis. The fling target therefore depends on the most
 * recent findSnapView result, not on the current layout.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class PageSnapHelper : SnapHelper() {
    /**
     * Adapter position of the last chosen center item; it starts at 0 and is kept when a search
     * finds no candidate.
     */
    var lastSnapPosition = 0

    companion object {

        // Return the signed distance between the given child center and the center of the RecyclerView
        // using the provided helper to measure the sizes
        @JvmStatic
        fun distanceFromCenter(layoutManager: RecyclerView.LayoutManager, child: View,
                               helper: OrientationHelper): Int {
            val center = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            val spaceCenter = if (layoutManager.clipToPadding) {
                helper.startAfterPadding + helper.totalSpace / 2
            } else {
                helper.end / 2
            }
            // Positive when the child center lies past the space center: child center 600 and
            // space center 500 give 100.
            return center - spaceCenter
        }
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = OrientationHelper.createHorizontalHelper(layoutManager)
            out[0] = distanceFromCenter(layoutManager, targetView, helper)
        } else {
            out[0] = 0
        }
        if (layoutManager.canScrollVertically()) {
            val helper = OrientationHelper.createVerticalHelper(layoutManager)
            out[1] = distanceFromCenter(layoutManager, targetView, helper)
        } else {
            out[1] = 0
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Uses the horizontal helper whenever horizontal scrolling is possible, otherwise the
        // vertical one.
        val helper = if (layoutManager.canScrollHorizontally()) {
            OrientationHelper.createHorizontalHelper(layoutManager)
        } else {
            OrientationHelper.createVerticalHelper(layoutManager)
        }
        var closestChild: View? = null
        val childCount = layoutManager.childCount
        val spaceCenter = if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }
        var closestDistance = Integer.MAX_VALUE
        var p = -1
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            // Only children whose adapter position leaves remainder 1 modulo 3 are
            // snap candidates.
            if (layoutManager.getPosition(child) % 3 != 1) {
                continue
            }
            val distance = Math.abs(helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 - spaceCenter)
            if (distance < closestDistance) {
                closestDistance = distance
                closestChild = child
                p = layoutManager.getPosition(child)
            }
        }
        // Keeps the previous value when no candidate child is laid out.
        lastSnapPosition = if (p != -1) {
            p
        } else {
            lastSnapPosition
        }
        return closestChild
    }

    /**
     * Direction only: a positive velocity moves three items forward, and zero or negative moves
     * three back, so 4 becomes 7 or 1.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val target = if (layoutManager.canScrollHorizontally()) {
            if (velocityX > 0) {
                lastSnapPosition + 3
            } else {
                lastSnapPosition - 3
            }
        } else {
            if (velocityY > 0) {
                lastSnapPosition + 3
            } else {
                lastSnapPosition - 3
            }
        }
        // Clamps to 0..itemCount-1; with zero items the min gives -1 and the max turns it into 0.
        return Math.max(0, Math.min(target, layoutManager.itemCount - 1))
    }
}
