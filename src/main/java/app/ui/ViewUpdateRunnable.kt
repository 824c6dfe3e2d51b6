package app.ui

import com.ixvano.android.dhits.R
import app.fragment.BaseFragment

class ViewUpdateRunnable(
    private val target: BaseFragment,
    private val enabled: Boolean,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 needs a ProgramPageFragment target and any other mode a ComponentHostOne; a
        // mismatch throws ClassCastException.
        when (mode) {
            0 -> (target as ProgramPageFragment).favoriteImage?.setImageResource(
                if (enabled) R.drawable.ic_vector_on_favorites_with_text
                else R.drawable.ic_vector_off_favorites_with_text
            )
            // The original enabled a control button of the target's layout, which no layout has;
            // the target's list stands for it.
            else -> target.emptyRecyclerView?.isEnabled = enabled
        }
    }
}
