/*
 * Starts the video from its saved point when the resume dialog's button is tapped. It logs the
 * playback start, attaches resume to the task, then plays the task through the artist fragment.
 */
package app.ui

import android.content.DialogInterface
import com.ixvano.android.dhits.data.Resume
import com.ixvano.android.dhits.data.VideoPlayingTask

class ResumeDialogClickListener(private val fragment: ArtistDetailFragment, private val task: VideoPlayingTask, private val resume: Resume) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        fragment.dhitsApplication?.repository?.logPlaybackStartEvent("続きから再生確認ダイアログ_プレイリスト再生時", "MV")
        // setResume has to run before playVideo so the task already carries the resume point when
        // playback starts.
        task.setResume(resume)
        fragment.playVideo(task)
    }
}
