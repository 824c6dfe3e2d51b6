/*
 * Before each draw, shows the owner's read-more view when the last line of the description is
 * ellipsized and hides it otherwise. Returning true lets the draw continue.
 */
package app.ui

import android.text.Layout
import android.view.View
import android.view.ViewTreeObserver

class LineCountVisibilityListener(val owner: ProgramPageFragment) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // A null description view counts as zero lines, which leaves read-more as it is.
        val lineCount: Int = owner.descriptionView?.lineCount ?: 0
        if (lineCount > 0) {
            val layout: Layout? = owner.descriptionView?.layout
            val ellipsisCount: Int =
                if (layout != null) {
                    layout.getEllipsisCount(lineCount - 1)
                } else {
                    0
                }

            if (ellipsisCount > 0) {
                owner.readMoreView?.visibility = View.VISIBLE
            } else {
                owner.readMoreView?.visibility = View.GONE
            }
        }
        return true
    }
}
