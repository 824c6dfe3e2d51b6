/*
 * Starts music playback by sending custom session commands. A task with at most 100 entries goes
 * as one START command carrying the whole task. A longer task is split: a header first gives the
 * number of parts, then each part is sent with its index.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand
import com.ixvano.android.dhits.data.PlayingTask

internal fun playCommandCoroutine(
    playingTask: PlayingTask,
    playerClient: PlayerClient
) {
    // Example: a list of 101 entries takes the split path, while exactly 100 still goes in a
    // single START command.
    if (playingTask.currentMusicList.size > 100) {
        val splitTasks = playingTask.split()

        // ヘッダー送信
        playerClient.controller?.sendCustomCommand(
            SessionCommand(
                "com.ixvano.android.dhits.player.intent.action.PLAY_START_SPLIT_HEADER",
                Bundle()
            ),
            Bundle().apply {
                putInt("list_count", splitTasks.size)
            }
        )

        // The parts follow the header in index order, and each carries its zero-based split_index.
        splitTasks.indices.forEach { index ->
            playerClient.controller?.sendCustomCommand(
                SessionCommand(
                    "com.ixvano.android.dhits.player.intent.action.PLAY_START_SPLIT",
                    Bundle()
                ),
                Bundle().apply {
                    putParcelable("split_playing_task", splitTasks[index])
                    putInt("split_index", index)
                }
            )
        }
    } else {
        playerClient.controller?.sendCustomCommand(
            SessionCommand(
                "com.ixvano.android.dhits.player.intent.action.START",
                Bundle()
            ),
            Bundle().apply {
                putParcelable("playing_task", playingTask)
            }
        )
    }
}
