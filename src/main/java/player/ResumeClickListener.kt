/*
 * Handles the accept button of the resume-confirmation dialog: the stored resume point is applied
 * to the task, the task is played, and a start event is logged under the dialog's screen label.
 */
package player

import android.content.Context
import android.content.DialogInterface
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.data.Resume

class ResumeClickListener(
    private val task: PlayingTask,
    private val resume: Resume,
    private val player: PlayerClient,
    private val context: Context?,
    private val application: DhitsApplication
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Must come before play, which receives this same task object.
        task.setResume(resume)
        player.play(context ?: application, task)
        application.repository.logPlaybackStartEvent("続きから再生確認ダイアログ_プレイリスト再生時", "楽曲")
    }
}
