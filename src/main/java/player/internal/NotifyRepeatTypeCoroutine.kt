/*
 * When the repeat mode changes, only the current playback position is saved, through the service.
 */
package player.internal

import com.ixvano.android.dhits.service.PlayerService

/**
 * 繰り返しモードの通知。
 *
 * @see  PlayerService.savePosition
 */
class NotifyRepeatTypeCoroutine(private val service: PlayerService) {
    fun run() {
        service.saveCurrentPosition()
    }
}
