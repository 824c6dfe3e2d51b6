/*
 * Snaps a horizontally scrolling RecyclerView either to the child nearest the center or to a
 * start-aligned item, depending on startAligned. findSnapView picks the view, and
 * calculateDistanceToFinalSnap turns it into an x offset. findTargetSnapPosition moves forward
 * flings ahead by skipCount items. attachToRecyclerView records the view so that snapToNearest can
 * later trigger a smooth scroll. The horizontal OrientationHelper is created lazily and cached.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class CenterPagerSnapHelper : PagerSnapHelper() {
    var horizontalHelper: OrientationHelper? = null
    var recyclerView: RecyclerView? = null
    /**
     * Number of items a forward fling advances past the current snap view.
     */
    val skipCount = 3
    /**
     * Chooses centering (true) or start-edge alignment (false) in every snap method.
     */
    val startAligned = false


    companion object {

        @JvmStatic
        fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
            val childCount = layoutManager.childCount
            if (childCount == 0) {
                return null
            }
            var closestChild: View? = null
            // Center of the visible area, measured inside the padding when clipToPadding is set:
            // startAfterPadding 16 with totalSpace 1000 gives 516.
            val center = if (layoutManager.clipToPadding) {
                helper.startAfterPadding + helper.totalSpace / 2
            } else {
                helper.end / 2
            }
            var absClosest = Integer.MAX_VALUE

            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
                val absDistance = Math.abs(childCenter - center)

                // The strict comparison keeps the first child on a tie.
                if (absDistance < absClosest) {
                    absClosest = absDistance
                    closestChild = child
                }
            }
            return closestChild
        }
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Picks the first visible item if its decorated end is at least half its width, otherwise the
     * next item. It returns null once the last item is fully visible, so the end of the list is
     * not snapped. Example: a 300-wide item with end 120 fails 120 >= 150, so position
     * firstChild+1 is returned.
     */
    fun findStartView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {

        if (layoutManager is LinearLayoutManager) {
            val firstChild = layoutManager.findFirstVisibleItemPosition()

            val isLastItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null
            }
            val child = layoutManager.findViewByPosition(firstChild)
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                && helper.getDecoratedEnd(child) > 0) {
                return child
            } else {
                return if (layoutManager.findLastCompletelyVisibleItemPosition() != layoutManager.itemCount - 1) {
                    layoutManager.findViewByPosition(firstChild + 1)
                } else {
                    null
                }
            }

        } else {
            return findSnapView(layoutManager)
        }
    }

    /**
     * Recomputes the snap target from the current layout and smooth-scrolls to it. It does nothing
     * before attachToRecyclerView, when no view or distance is found, or when already aligned.
     */
    fun snapToNearest() {
        val rv = recyclerView ?: return
        val lm = rv.layoutManager ?: return
        val snapView = findSnapView(lm) ?: return
        val snapDistance = calculateDistanceToFinalSnap(lm, snapView) ?: return
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            rv.smoothScrollBy(snapDistance[0], snapDistance[1])
        }
    }

    /**
     * Only x is computed and y is always 0; start alignment scrolls by decorated start minus
     * startAfterPadding, so start 40 with padding 16 scrolls 24.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = if (startAligned) {
                val helper = getHorizontalHelper(layoutManager)
                val childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
                val center = if (layoutManager.clipToPadding) {
                    helper.startAfterPadding + helper.totalSpace / 2
                } else {
                    helper.end / 2
                }
                childCenter - center
            } else {
                val helper = getHorizontalHelper(layoutManager)
                helper.getDecoratedStart(targetView) - helper.startAfterPadding
            }
        } else {
            out[0] = 0
        }
        out[1] = 0

        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager.canScrollHorizontally()) {
            return if (startAligned) {
                findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                findStartView(layoutManager, getHorizontalHelper(layoutManager))
            }
        }
        return null
    }

    /**
     * Ignores velocity magnitude: any positive velocity on the scroll axis moves skipCount items
     * on, otherwise the snap view's own position is kept.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        val mSnapView = if (layoutManager.canScrollHorizontally()) {
            if (startAligned) {
                findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            } else {
                findStartView(layoutManager, getHorizontalHelper(layoutManager))
            }
        } else {
            null
        } ?: return RecyclerView.NO_POSITION

        var currentPosition = layoutManager.getPosition(mSnapView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }

        val forwardDirection = if (layoutManager.canScrollHorizontally()) {
            velocityX > 0
        } else {
            velocityY > 0
        }
        var reverseLayout = false
        // Layout direction comes from the scroll vector toward the last item; a negative component
        // means positions run against the scroll direction.
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            val vectorProvider =
                layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider
            val vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
            if (vectorForEnd != null) {
                reverseLayout = vectorForEnd.x < 0 || vectorForEnd.y < 0
            }
        }

        // A forward fling subtracts in reversed layouts and adds otherwise, so position 5 becomes
        // 8, or 2 when reversed.
        if (reverseLayout) {
            if (forwardDirection) {
                currentPosition -= skipCount
            }
        } else {
            if (forwardDirection) {
                currentPosition += skipCount
            }
        }
        // Clamps to a valid adapter index, so 8 with 6 items becomes 5.
        return currentPosition.coerceIn(0, itemCount - 1)

    }

    /**
     * Created once on first use and reused on later calls.
     */
    fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper as OrientationHelper
    }

}
