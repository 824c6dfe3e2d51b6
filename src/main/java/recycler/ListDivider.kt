/*
 * Draws a list divider under every attached child except those whose view type tag is in
 * excludedViewTypes. Space for the divider is reserved under all items. Horizontal insets come
 * from the parent's padding. The list_margin_width fallback applies only while isDrawingPadding is
 * true, and init sets it to false.
 */
package recycler

import dagger.hilt.android.internal.managers.FragmentComponentManager

import android.content.ContextWrapper

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import dagger.hilt.android.internal.managers.ViewComponentManager
import kotlin.math.roundToInt

class ListDivider(context: ContextWrapper) : RecyclerView.ItemDecoration() {
    /**
     * Starts true but is cleared in init, so onDraw never reaches the fallback margins.
     */
    private var isDrawingPadding = true
        set(value) {
            field = value
        }

    val divider: Drawable?

    init {
        with(context.obtainStyledAttributes(ATTRS)) {
            divider = getDrawable(0)
            // With this false, zero padding gives a divider that runs to the parent's edge.
            isDrawingPadding = false
            recycle()
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        divider?.run {
            outRect.set(0, 0, 0, intrinsicHeight)
        }
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        var leftMargin = parent.paddingLeft.toFloat()
        var rightMargin = parent.paddingRight.toFloat()

        if (isDrawingPadding) {
            if (leftMargin <= 0) {
                leftMargin = parent.context.resources.getDimension(R.dimen.list_margin_width)
            }
            if (rightMargin <= 0) {
                rightMargin = parent.context.resources.getDimension(R.dimen.list_margin_width)
            }
        }
        val right = parent.width - rightMargin

        repeat(parent.childCount) {
            val child = parent.getChildAt(it)
            // Each child must carry an Int tag; any other tag, or none, makes this cast throw.
            val childViewType = child.tag as Int
            if (!excludedViewTypes.contains(childViewType)) {
                divider?.let {
                    // Placed below the child's bottom margin, so it fills the offset from
                    // getItemOffsets.
                    val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
                    val bottom = top + it.intrinsicHeight
                    it.setBounds(
                        leftMargin.roundToInt(),
                        top,
                        right.roundToInt(),
                        bottom
                    )
                    it.draw(canvas)
                }
            }
        }
    }

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)

        // View types drawn without a divider
        private val excludedViewTypes = arrayListOf(801, 802, 814, 815, 816, 817)
    }

}
