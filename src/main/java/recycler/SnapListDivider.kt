/*
 * Draws dividers for a three-column grid. Each divider spans one child's width, less
 * snap_list_margin_width on each side. Every third attached child, counted from 1, gets no
 * divider, yet getItemOffsets still reserves the divider height below every item. Counting uses
 * the index among currently attached views, not the adapter position.
 */
package recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import kotlin.math.roundToInt

class SnapListDivider(context: Context) : RecyclerView.ItemDecoration() {
    val divider = with(context.obtainStyledAttributes(ATTRS)) {
        val result = getDrawable(0)
        recycle()
        result
    }

    val spanCount = 3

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
        val margin = parent.context.resources.getDimension(R.dimen.snap_list_margin_width)

        repeat(parent.childCount) { i ->
            val child = parent.getChildAt(i)
            // Insets are taken from the child's own bounds, so each divider stays within its
            // column.
            val left = child.left + margin.roundToInt()
            val right = child.right - margin.roundToInt()

            val current = i + 1

            // Example: with six attached children, indices 2 and 5 give current 3 and 6, which are
            // divisible by 3, so those two are skipped; the zero check avoids a modulo by zero.
            if (spanCount == 0 || current % spanCount != 0) {
                val top = child.bottom +
                        (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
                divider?.let {
                    val bottom = top + it.intrinsicHeight
                    it.setBounds(
                        left.toFloat().roundToInt(),
                        top,
                        right.toFloat().roundToInt(),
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
