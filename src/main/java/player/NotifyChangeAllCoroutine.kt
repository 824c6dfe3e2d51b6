/*
 * Reports the current video's progress to the controller, reading position and duration from the
 * player in milliseconds and narrowing both to Int.
 */
package player

import androidx.media3.common.Player
import com.ixvano.android.dhits.data.VideoPlayingTask

internal fun notifyChangeAllCoroutine(
    controller: VideoPlayerController,
    videoTask: VideoPlayingTask,
    player: Player
) {
    controller.notifyProgress(
        video = videoTask.currentVideo,
        position = player.currentPosition.toInt(),
        duration = player.duration.toInt()
    )
}
