/*
 * On any touch it finishes the popup's activity when canClose is true, and returns false so the
 * touch is never consumed.
 */
package app.ui

import android.view.MotionEvent
import android.view.View

internal class CancelTouchListener(
    private val canClose:Boolean?, private val fragment: WebPopupFragment
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(canClose == true) {
            fragment.activity?.finish()
        }
        return false
    }
}
