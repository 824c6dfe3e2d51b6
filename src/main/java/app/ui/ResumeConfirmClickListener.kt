/*
 * When the resume dialog button is pressed, it logs an MV playback start if the application
 * exists, attaches the Resume to the task and plays it through the fragment. The button index is
 * not read.
 */
package app.ui

import android.content.DialogInterface
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

class ResumeConfirmClickListener(
    private val fragment: VideoProgramPageFragment,
    private val task: VideoPlayingTask,
    private val resume: Resume
) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        val app = fragment.dhitsApplication
        if (app != null)
        {
            val screenName = "続きから再生確認ダイアログ_プレイリスト再生時"
            app.repository.logPlaybackStartEvent(screenName, "MV")
        }
        task.setResume(resume)
        fragment.playVideo(task)
    }
}
