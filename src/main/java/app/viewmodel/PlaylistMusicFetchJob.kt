/*
 * Loads the playlist's musics on the IO dispatcher and posts a copy to playlistItems; postValue is
 * used because this code runs off the main thread.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistMusicFetchJob(
    private val viewModel: PlaylistDetailViewModel,
    private val playlistId: Long
) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            val items = viewModel.playlistUseCase.playlistRepository.fetchPlaylistMusics(playlistId)
            val copy = items.toList()
            viewModel.playlistItems.postValue(copy)
        }
    }
}
