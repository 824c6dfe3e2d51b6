/*
 * Lays items out in a horizontally scrolling grid of three rows, sets each item's width from the
 * manager's own width, and makes smooth scrolls align the target item with the start edge.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import util.toPixelSize

@StabilityInferred(parameters = 0)
class RankingGridLayoutManager(private val context: Context?) : GridLayoutManager(context, null, 0, 0) {

    init {
        this.orientation = HORIZONTAL
        this.reverseLayout = false
        this.spanCount = 3
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        val context = context ?: return super.checkLayoutParams(lp)
        // Each item gets 5/6 of the manager's width plus half the image dimension, e.g. 900 plus
        // that half when the width is 1080. Returning true accepts every params object; without a
        // context super decides.
        lp?.width = (width * 5 / 6) + (context.resources.getDimension(R.dimen.list_item_image_size)).toPixelSize() / 2
        return true
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        super.smoothScrollToPosition(recyclerView, state, position)
        if (recyclerView == null) {
            return
        }
        // Takes the place of the scroller super just started, since startSmoothScroll stops a
        // running one; reverseLayout is false, so targets snap to the start.
        val scroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getHorizontalSnapPreference(): Int {
                return if (reverseLayout) SNAP_TO_END else SNAP_TO_START
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
