/*
 * Holds the player view model so that calling the instance in a composition renders
 * VideoPlayerScreen with it.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.compose.common.VideoPlayerScreen
import app.viewmodel.VideoPlayerViewModel

class VideoPlayerContent(
    private val playerState: VideoPlayerViewModel
) {
    @Composable
    operator fun invoke() {
        VideoPlayerScreen(viewModel = playerState)
    }
}
