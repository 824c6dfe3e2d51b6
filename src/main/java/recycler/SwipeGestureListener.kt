package recycler

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import kotlin.math.abs

class SwipeGestureListener(
    context: Context
) : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var scrolling = false
    private var lastX = 0F
    private var lastY = 0F
    private var accumulatedX = 0F
    private var accumulatedY = 0F

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        // A DOWN during a fling stops it, so the touch is not spent only on halting the list.
        if (e.action == MotionEvent.ACTION_DOWN) {
            if (rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                rv.stopScroll()
            }
        }
        when (e.action) {
            // Clearing scrolling lets the next gesture be classified again.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                Logger.v("ACTION_CANCEL")
                scrolling = false
                lastX = e.x
                lastY = e.y
            }
            MotionEvent.ACTION_DOWN -> {
                Logger.v("ACTION_DOWN")
                rv.stopScroll()
                scrolling = false
                // A new gesture starts its movement totals from zero.
                accumulatedX = 0F
                accumulatedY = 0F
                lastX = e.x
                lastY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (scrolling) { // We're currently scrolling so we should not do anything and let RecyclerView dispatch the event to its children.
                    return false
                }

                //x代表横坐标，y代表纵坐标
                val x = e.x
                val y = e.y

                // The totals are absolute, so back-and-forth movement adds up instead of
                // cancelling out.
                accumulatedX += abs(x - lastX)
                accumulatedY += abs(y - lastY)

                lastX = x
                lastY = y
                if (accumulatedX <= touchSlop && accumulatedY <= touchSlop) {
                    return false
                }
                if (abs(accumulatedY) < abs(accumulatedX)) {
                    // User wants to swipe. Keep track of the touch events, and let RecyclerView handle it.
                    Logger.v("RecyclerView Swipe")
                } else {
                    // User wants to scroll. Keep track of the touch events, and let RecyclerView handle it.
                    Logger.v("RecyclerView Scroll")
                }
                // This is set once movement passes the touch slop, so later moves return early; the
                // gesture is classified once.
                scrolling = true
            }
            else -> {
                Logger.v("ACTION_OTHER")
            }
        }
        // Never intercepts, so RecyclerView and its children always receive the events.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = Unit

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit
}
