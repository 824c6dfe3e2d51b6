/*
 * Passes the current music's playback position and duration, then its buffer percentage, to the
 * service, reading each value from the given MediaPlayerControl at call time.
 */
package player.internal

import android.widget.MediaController
import com.ixvano.android.dhits.data.PlayingTask
import com.ixvano.android.dhits.service.PlayerService

/**
 * 再生位置とバッファ状態の通知。
 *
 * @see  PlayerService.notifyPositionChanged
 * @see  PlayerService.notifyMusicStatus
 */
class NotifyChangeAllCoroutine(private val service: PlayerService, private val task: PlayingTask, private val controls: MediaController.MediaPlayerControl) {

    fun run() {
        val file = task.currentMusic
        val position = controls.currentPosition
        val duration = controls.duration
        service.notifyPosition(file, position, duration)
        // currentMusic is read a second time here, so both notifications name the same file only
        // if the task's music has not changed in between.
        service.notifyBufferingUpdate(controls.bufferPercentage, task.currentMusic)
    }
}
