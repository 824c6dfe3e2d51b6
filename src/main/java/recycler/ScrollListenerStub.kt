/*
 * Touch listener that stops a settling fling as soon as a new finger goes down, so the touch halts
 * the list rather than riding the fling. It never intercepts the gesture, and its scroll callbacks
 * do nothing.
 */
package recycler

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollListenerStub() : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            if (rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                rv.stopScroll()
            }
        }
        // Returning false leaves the event to RecyclerView and its children.
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = Unit

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit

}
