/*
 * Handles the positive button of the resume dialog: it logs a playback-start event, puts the saved
 * Resume on the task, and plays the task through the owner fragment.
 */
package app.home

import android.content.DialogInterface
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask
import app.fragment.BaseFragment

class ResumeDialogClickListener(val owner: BaseFragment, val task: VideoPlayingTask, val resume: Resume, val which: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        // Both values of which call the same method.
        when (which) {
            0 -> {
                onClickResumeDialog(owner, task, resume)
            }
            else -> {
                onClickResumeDialog(owner, task, resume)
            }
        }
    }
    private fun onClickResumeDialog(owner: BaseFragment, task: VideoPlayingTask, resume: Resume) {
        // The start event uses the same label string as the stop and screen-view logs of this
        // dialog. It is logged only when dhitsApplication is non-null; playback goes ahead either
        // way.
        owner.dhitsApplication?.run {
            this.repository.logPlaybackStartEvent(
                "\u7d9a\u304d\u304b\u3089\u518d\u751f\u78ba\u8a8d\u30c0\u30a4\u30a2\u30ed\u30b0_\u30d7\u30ec\u30a4\u30ea\u30b9\u30c8\u518d\u751f\u6642",
                "MV"
            )
        }
        // The Resume given at construction is set on the task before playVideo receives the task.
        task.setResume(resume)
        owner.playVideo(task)
    }

}
