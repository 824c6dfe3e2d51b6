/*
 * Handles touches on a playlist edit screen: a press clears the adapter's bound holders and sets
 * the listener's ignoreTouch flag. A later release or cancel while that flag is set removes the
 * touch listener from the toolbar's recycler view and clears the flag.
 */
package app.ui.callbacks

import android.view.MotionEvent
import android.view.View

public class TouchListener(
    public final val fragment: FragmentArgHolderTwo,
    public final val listener: PlaylistEditListener
) : View.OnTouchListener {
    public override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val action: Int = motionEvent.action
        // Action 0 is ACTION_DOWN, and 1 and 3 are ACTION_UP and ACTION_CANCEL; every event is
        // consumed by returning true.
        if (action != 0) {
            if ((action == 1 || action == 3) && listener.ignoreTouch) {
                fragment.binding.includedToolbar.recyclerView.setOnTouchListener(null)
                listener.ignoreTouch = false
            }
        } else {
            fragment.musicAdapter?.clearBoundHolders()
            listener.ignoreTouch = true
        }
        return true
    }
}
