/*
 * Reacts to playback being taken by another device by either stopping and notifying, or by setting
 * the task's status to 300, releasing the player and moving to the next item.
 */
package player.internal

import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.PlayerService

/**
 * 他デバイス再生によるエラー通知処理。
 *
 * @see    PlayingTask.setPlayStatus
 * @see    PlayerService.releasePlayer
 * @see    PlayerService.destroyed
 * @see    PlayerService.stopPlaybackAndNotify
 */
class ErrorOtherPlayingCoroutine(
    private val task: PlayingTask,
    private val service: PlayerService,
) {

    fun run() {
        // Programs, MyHits programs and tasks that cannot move forward always stop here. Only
        // other tasks are skipped.
        if (task.isMyHitsProgram || task.isProgram || !task.canForward()) {
            service.stopAndNotify()
            return
        }
        task.setPlayStatus(service.applicationContext, 300)
        service.releasePlayer()
        service.next()
    }
}
