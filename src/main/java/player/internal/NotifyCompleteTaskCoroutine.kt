/*
 * When a task completes, only the current playback position is saved, through the service.
 */
package player.internal

import com.ixvano.android.dhits.service.PlayerService

/**
 * タスク完了の通知。
 *
 * @see  PlayerService.savePosition
 */
class NotifyCompleteTaskCoroutine(private val service: PlayerService) {
    fun run() {
        service.saveCurrentPosition()
    }
}
