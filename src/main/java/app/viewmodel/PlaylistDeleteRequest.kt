/*
 * Deletes the playlist held in playlistDetailView by its id on the IO dispatcher, and does nothing
 * when none is loaded.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlaylistDetailViewModel.playlistDeleteRequest() {
    val list = playlistDetailView.value
    if (list != null) {
        withContext(Dispatchers.IO) {
            playlistUseCase.playlistRepository.deletePlaylist(list.id)
        }
    }
}
