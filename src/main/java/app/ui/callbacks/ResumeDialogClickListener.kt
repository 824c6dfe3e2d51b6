/*
 * When a button is clicked, this logs a playback-start event through the application's repository,
 * if the application is present. It then sets the saved resume point on the task and plays the
 * task.
 */
package app.ui.callbacks

import android.content.DialogInterface
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

class ResumeDialogClickListener(
    private val fragment: ProgramHistoryVideoFragment,
    private val task: VideoPlayingTask,
    private val resume: Resume
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        fragment.dhitsApplication?.let {
            it.repository.logPlaybackStartEvent(
                "続きから再生確認ダイアログ_プレイリスト再生時",
                "MV"
            )
        }
        // 続きからを再生する。
        task.setResume(resume)
        fragment.playVideo(task)
    }
}
