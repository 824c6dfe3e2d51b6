/*
 * Wraps a callback so that invoking it first runs the given block and then sends the START_VIDEO
 * custom command carrying the video task. Since it implements the no-argument function type, it
 * can be passed anywhere a () -> Unit is expected.
 */
package player

import android.os.Bundle
import androidx.media3.session.SessionCommand
import com.ixvano.android.dhits.data.VideoPlayingTask

internal class StartVideoAction constructor(
    private val block: () -> Unit,
    private val playerClient: PlayerClient,
    private val task: VideoPlayingTask
): () -> Unit {
    override fun invoke() {
        this.block()
        playerClient.controller?.sendCustomCommand(
            SessionCommand(
                "com.ixvano.android.dhits.player.intent.action.START_VIDEO",
                Bundle()
            ),
            Bundle().apply {
                putParcelable("playing_task", task)
            }
        )
    }
}
