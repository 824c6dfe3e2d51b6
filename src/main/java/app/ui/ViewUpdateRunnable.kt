package app.ui

import com.ixvano.android.dhits.R
import app.fragment.BaseFragment

class ViewUpdateRunnable(
    private val target: BaseFragment,
    private val enabled: Boolean,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 needs a ProgramDetailFragment2 target and any other mode a ComponentHostOne; a
        // mismatch throws ClassCastException.
        when (mode) {
            0 -> (target as ProgramDetailFragment2).favoriteButton?.setImageResource(
                if (enabled) R.drawable.ic_vector_favorite_added_with_text
                else R.drawable.ic_vector_favorite_with_text
            )
            else -> (target as ComponentHostOne).binding.controlLayout.actionButton.isEnabled = enabled
        }
    }
}
