/*
 * Runnable that sets a player fragment's repeat and skip buttons. In each handled case it shows
 * one of the off, on and once repeat buttons and hides the others. The skip button's enabled state
 * is copied from isEnabled.
 */
package app.ui

import android.view.View

class ViewStateUpdateTask(val isSingle: Boolean, val holder: PlayerFragment, val repeatMode: Int, val isEnabled: Boolean) : Runnable {

    override fun run() {
        // Single mode ignores repeatMode and shows the off button disabled.
        if (isSingle) {
            holder.repeatOffButton?.visibility = View.VISIBLE
            holder.repeatOffButton?.isEnabled = false
            holder.repeatOnButton?.visibility = View.GONE
            holder.repeatOnceButton?.visibility = View.GONE
        } else {
            // A repeatMode other than 0, 1 or 2 leaves the repeat buttons as they were.
            when (repeatMode) {
                1 -> {
                    holder.repeatOffButton?.visibility = View.GONE
                    holder.repeatOnButton?.visibility = View.VISIBLE
                    holder.repeatOnceButton?.visibility = View.GONE
                }

                2 -> {
                    holder.repeatOffButton?.visibility = View.GONE
                    holder.repeatOnButton?.visibility = View.GONE
                    holder.repeatOnceButton?.visibility = View.VISIBLE
                }

                0 -> {
                    holder.repeatOffButton?.visibility = View.VISIBLE
                    // This re-enables the off button, which single mode may have disabled.
                    holder.repeatOffButton?.isEnabled = true
                    holder.repeatOnButton?.visibility = View.GONE
                    holder.repeatOnceButton?.visibility = View.GONE
                }
            }
        }
        // This line runs in every case, including unhandled repeat modes.
        holder.skipButton?.isEnabled = isEnabled
    }

}
