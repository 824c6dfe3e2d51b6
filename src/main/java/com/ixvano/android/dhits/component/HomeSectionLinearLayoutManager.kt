/*
 * Makes a horizontal LinearLayoutManager that forces each child's size along the scroll axis to a
 * value computed from the RecyclerView's current size and the item type. Both layout-param
 * factories stamp this size in. checkLayoutParams rejects any child whose width no longer matches,
 * so RecyclerView rebuilds those params through generateLayoutParams when the size changes.
 * computeItemSize gives 0 once the context has been collected, and also before the first layout,
 * when width is still 0.
 */
package com.ixvano.android.dhits.component

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class HomeSectionLinearLayoutManager(
    context: Context,
    private val itemType: Int
) : LinearLayoutManager(context, HORIZONTAL, false ) {

    private val scrollable: Boolean = true

    private val contextRef = WeakReference(context)

    fun computeItemSize(): Int {
        val context = contextRef.get()?: return 0
        val size = if (orientation == HORIZONTAL) width else height

        val density = context.resources.displayMetrics.density
        // The pixel size is converted to dp so that types 1 to 3 can be worked out in dp. For
        // example, 1080 px at density 3 gives 360.
        val screenWidth = (size / density).toInt()
        // Scale relative to a 320dp wide screen
        val scale = screenWidth / 320.0f

        // With 360 dp, type 1 gives 1.125 * 140 = 157.5, rounded to 158 dp. Type 2 gives 330 dp
        // and type 3 gives 340 dp. Other types take about 98% of the pixel size: 1080 / 1.02
        // rounds to 1059 px.
        return when (itemType) {
            1 -> DisplayUtils.dpToPx(context, (scale * 140.0f).roundToInt())
            2 -> DisplayUtils.dpToPx(context, screenWidth - 30)
            3 -> DisplayUtils.dpToPx(context, screenWidth - 20)
            else -> (size / 1.02f).roundToInt()
        }
    }

    override fun canScrollHorizontally(): Boolean = scrollable && super.canScrollHorizontally()

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        // The width comparison is in pixels, so any change in computed size makes existing params
        // invalid.
        return super.checkLayoutParams(lp) && lp.width == computeItemSize()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return super.generateDefaultLayoutParams().apply {
            val itemSize = computeItemSize()
            if (orientation == HORIZONTAL) width = itemSize else height = itemSize
        }
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return super.generateLayoutParams(lp).apply {
            val itemSize = computeItemSize()
            if (orientation == HORIZONTAL) width = itemSize else height = itemSize
        }
    }

    init {
        when (itemType) {
            // Type 1 prefetches four items when nested; every other type prefetches three.
            1 -> this.initialPrefetchItemCount = 4
            else -> this.initialPrefetchItemCount = 3
        }
    }
}
