/*
 * Draws the theme's list divider under each child of a RecyclerView, skipping children whose Int
 * tag is in excludedTypes. getItemOffsets reserves the divider's intrinsic height below every
 * item, excluded ones included, and onDraw paints into that gap. Horizontally the divider is inset
 * by the parent's padding, or by list_margin_width on any side whose padding is zero. A child
 * without an Int tag always gets a divider. If the theme yields no drawable, no space is reserved
 * and nothing is drawn.
 */
package recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import kotlin.math.roundToInt

class DividerDecoration(
    context: Context
) : RecyclerView.ItemDecoration() {
    /**
     * getDrawable is read before recycle because the TypedArray must not be used after it is
     * released; the result may be null.
     */
    val divider = with(context.obtainStyledAttributes(ATTRS)) {
        val result = getDrawable(0)
        recycle()
        result
    }

    /**
     * Compared against each child's Int tag in onDraw; the secondary constructor swaps in the
     * caller's list, so later changes to that list affect drawing.
     */
    var excludedTypes: MutableList<Int> = ArrayList()

    constructor(
        context: Context,
        excludedTypes: MutableList<Int>
    ) : this(context) {
        this.excludedTypes = excludedTypes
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
        if (leftMargin <= 0) {
            leftMargin = parent.context.resources.getDimension(R.dimen.list_margin_width)
        }
        var rightMargin = parent.paddingRight.toFloat()
        if (rightMargin <= 0) {
            rightMargin = parent.context.resources.getDimension(R.dimen.list_margin_width)
        }
        val right = parent.width - rightMargin

        divider?.let {
            repeat(parent.childCount) { index ->
                val child = parent.getChildAt(index)
                val childViewType: Int? = child.tag as? Int
                val excludedType =
                    childViewType?.let { excludedTypes.contains(it) } ?: false
                if (!excludedType) {
                    // Starting below the child's bottom margin puts the divider in the space added
                    // by getItemOffsets, not over the child.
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
    }
}
