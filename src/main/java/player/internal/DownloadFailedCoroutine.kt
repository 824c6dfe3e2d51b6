/*
 * Handles a failed download of the current item: it clears the task's download wait, shows a
 * play-error toast, moves to the next item and records the move as an error skip.
 */
package player.internal

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.PlayerService

/**
 * 項目のダウンロードが失敗。
 *
 * @see    PlayingTask.cancelDownloadWait
 * @see    PlayerService.showToast
 * @see    PlayerService.destroyed
 * @see    PlayerService.stopIfIdle
 */
class DownloadFailedCoroutine(private val task: PlayingTask, private val service: PlayerService) {
    fun run() {
        task.cancelDownloadWait()
        service.showToast(R.string.toast_play_error)
        service.next()
        service.countErrorSkip()
    }
}
