package app.ui

import android.view.MotionEvent
import android.view.View

class CancelTouchListener(
    private val shouldFinish:Boolean?, private val fragment: WebPopupFragment
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(shouldFinish == true) {
            fragment.activity?.finish()
        }
        // Returning false leaves the touch unconsumed, so the view still receives it.
        return false
    }
}
