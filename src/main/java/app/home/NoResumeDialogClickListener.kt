/*
 * Handles the negative button of the resume dialog: it logs a playback-stop event, gives the task
 * a new Resume, and plays the task through the owner fragment.
 */
package app.home

import android.content.DialogInterface
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import app.fragment.BaseFragment

class NoResumeDialogClickListener(val owner: BaseFragment, val task: VideoPlayingTask, val which: Int) : DialogInterface.OnClickListener {

    /**
     * Both values of which lead to the same action.
     */
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (which) {
            0 -> {
                doNegativeAction()
            }
            else -> doNegativeAction()
        }
    }
    private fun doNegativeAction() { // 最初から再生する
        // The stop event is logged only when dhitsApplication is non-null; playback goes ahead
        // either way.
        owner.dhitsApplication?.run {
            this.repository.logPlaybackStopEvent(
                "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                "MV"
            )
        }
        // Resume() with no arguments replaces the task's resume data before playVideo receives the
        // task.
        task.setResume(Resume())
        owner.playVideo(task)
    }
}
