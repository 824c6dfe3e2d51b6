/*
 * When the volume changes, only the current playback position is saved, through the service.
 */
package player.internal

import com.ixvano.android.dhits.service.PlayerService

/**
 * ボリューム変更の通知。
 *
 * @see  PlayerService.savePosition
 */
class NotifyVolumeChangeCoroutine(private val service: PlayerService) {
    fun run() {
        service.saveCurrentPosition()
    }
}
