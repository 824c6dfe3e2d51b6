/*
 * Draws the theme's listDivider drawable under RecyclerView children and reserves its height below
 * every item. The drawable is read once at construction. Its horizontal span follows the parent's
 * padding, or list_margin_width where the padding is zero.
 */
package recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixvano.android.dhits.R
import kotlin.math.roundToInt

class ListDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    val divider: Drawable?

    init {
        val array = context.obtainStyledAttributes(ATTRS)
        divider = array.getDrawable(0)
        array.recycle()
    }

    /**
     * Every item, including the last, gets a bottom offset of the divider's intrinsic height. With
     * no divider, outRect is left as passed in.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        divider?.let {
            outRect.set(0, 0, 0, it.intrinsicHeight)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        // Example: paddingLeft 0 puts the left edge at list_margin_width; paddingLeft 16 puts it
        // at 16.
        val lm = if (left <= 0f) parent.context.resources.getDimension(R.dimen.list_margin_width) else left
        val right = parent.paddingRight.toFloat()
        // Measured back from the parent width. For example, width 1080 and paddingRight 24 give a
        // right edge of 1056.
        val rm = parent.width.toFloat() - if (right <= 0f) parent.context.resources.getDimension(R.dimen.list_margin_width) else right
        val childCount = parent.childCount
        // 区切り線はリストの最後には付けない
        for (i in 0 .. childCount - 2) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            // A null divider gives a zero-height band, and the apply and draw calls below do
            // nothing.
            val bottom = top + (divider?.intrinsicHeight ?: 0)
            divider?.apply {
                setBounds(lm.roundToInt(), top, rm.roundToInt(), bottom)
            }
            divider?.draw(c)
        }
    }

    companion object {
        /**
         * Only one attribute, read at index 0 in init.
         */
        val ATTRS = intArrayOf(
            android.R.attr.listDivider
        )
    }
}
