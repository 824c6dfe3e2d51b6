/*
 * Before each draw, shows the subtitle only when the last line of the title is ellipsized.
 * Returning true lets the draw proceed.
 */
package app.ui

import android.text.Layout
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class EllipsisVisibilityListener(val owner: VideoProgramPageFragment) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val binding = owner.binding
        if (binding != null) {
            val title: TextView = binding.textTitle
            val lineCount: Int = title.lineCount
            // No lines means the title is not laid out yet, so the subtitle keeps its current
            // visibility.
            if (lineCount > 0) {
                val layout: Layout? = title.layout
                val ellipsisCount: Int = if (layout != null) {
                    layout.getEllipsisCount(lineCount - 1)
                } else {
                    0
                }
                val subtitle: View = binding.textSubtitle
                if (ellipsisCount > 0) {
                    // The value 0 is View.VISIBLE and 8 is View.GONE.
                    subtitle.visibility = 0
                } else {
                    subtitle.visibility = 8
                }
            }
        }
        return true
    }
}
