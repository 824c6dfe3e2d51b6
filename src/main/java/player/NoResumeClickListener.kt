/*
 * Handles the decline button of the resume-confirmation dialog by playing the task with no resume
 * point set, then logging an event under the dialog's screen label.
 */
package player

import android.content.Context
import android.content.DialogInterface
import com.ixvano.android.dhits.DhitsApplication
import com.ixvano.android.dhits.data.PlayingTask

internal class NoResumeClickListener(
    private val player: PlayerClient,
    private val context: Context?,
    private val task: PlayingTask,
    private val application: DhitsApplication
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A null context falls back to the application.
        player.play(context ?: application, task)
        application.repository.logPlaybackStopEvent("続きから再生確認ダイアログ_プレイリスト再生時", "楽曲")
    }
}
