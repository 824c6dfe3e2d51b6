/*
 * Runs when the sheet's dialog is shown and sizes the sheet from the owner's root view, opens it
 * fully and turns off dragging.
 */
package app.fragment

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * BottomSheetのbehavior設定するためのリスナー.
 */
class BottomSheetShowListener internal constructor(private val owner: BottomSheetBaseFragment)
    : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val d = di as BottomSheetDialog
        // The Material library's own sheet container; if it is not found, nothing is changed.
        val bottomSheetInternal = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if ( bottomSheetInternal != null ) {
            val layoutParams = bottomSheetInternal.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            // Needs onCreateView to have run, since rootView is lateinit; with dragging off, the
            // user cannot swipe the sheet down.
            behavior.peekHeight = owner.rootView.measuredHeight
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.isDraggable = false
        }
    }
}
