package recycler

import android.view.View

/**
 * Consumes every long click, so the view shows no text selection or context menu for it
 * (CustomWebView).
 */
class ConsumingLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = true
}
