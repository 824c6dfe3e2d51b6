/*
 * Runnable that sets the mini player's progress bar max and progress, doing nothing when the bar
 * is null.
 */
package app.ui

import com.ixvano.android.dhits.fragment.common.MiniPlayerFragment

class ProgressUpdateTask(val fragment: MiniPlayerFragment, val max:Int , val progress:Int) : Runnable {
    override fun run() {
        //プログレスバーの設定を行う。
        fragment.miniProgressBar?.max = max
        // Set after max, because a ProgressBar clamps progress to its current max.
        fragment.miniProgressBar?.progress = progress
    }
}
