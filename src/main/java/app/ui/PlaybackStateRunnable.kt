/*
 * Applies a code to one of two kinds of fragment when run. For MiniPlayerTrialFragment, the code
 * either hides the mini player and clears its music, or updates the loading bar and the pause and
 * unpause buttons. For ProgramPageFragment, it clears the pending task, shows the code as a server
 * error and resets the download state. Each public constructor fixes the target type.
 */
package app.ui

import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.ixvano.android.dhits.fragment.common.MiniPlayerTrialFragment

/**
 * Code means a playback state when the target is MiniPlayerTrialFragment and a server error code
 * when it is ProgramPageFragment.
 */
class PlaybackStateRunnable private constructor(private val target: Fragment, private val code: Int) : Runnable {
    constructor(code: Int, fragment: MiniPlayerTrialFragment) : this(fragment, code)

    constructor(fragment: ProgramPageFragment, code: Int) : this(fragment as Fragment, code)

    override fun run() {
        when (target) {
            is MiniPlayerTrialFragment -> {
                // Codes -1, 0 and 100 hide the mini player and clear its current music.
                when (code) {
                    -1, 0, 100 -> {
                        target.animateHide()
                        target.currentMusic = null
                    }
                    else -> {
                        // With 202, unpause is shown and enabled and pause is hidden. With 101 or
                        // 102, progress resets to 0, the loading bar shows and pause stays visible
                        // but disabled. Any other code shows pause enabled.
                        val isPlaying = code == 202
                        val isLoading = code == 101 || code == 102
                        if (isLoading) {
                            target.miniProgressBar?.progress = 0
                        }
                        target.loadingProgressBar?.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
                        target.pauseButton?.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
                        target.pauseButton?.isEnabled = !isPlaying && !isLoading
                        target.unpauseButton?.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
                        target.unpauseButton?.isEnabled = isPlaying
                    }
                }
            }
            is ProgramPageFragment -> {
                target.pendingTask = null
                target.showServerError(code, null)
                // Passes zeros to setDownloadState after the error is shown.
                target.setDownloadState(0, 0)
            }
        }
    }
}
