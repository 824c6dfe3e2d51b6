/*
 * Copies a max and progress value into the fragment's mini progress bar, if present.
 */
package app.ui

import com.ixvano.android.dhits.fragment.common.MiniPlayerTrialFragment

class MiniPlayerProgressRunnable(
    val fragment: MiniPlayerTrialFragment,
    val max: Int,
    val progress: Int
) : Runnable {
    override fun run() {
        fragment.miniProgressBar?.max = max
        fragment.miniProgressBar?.progress = progress
    }
}
