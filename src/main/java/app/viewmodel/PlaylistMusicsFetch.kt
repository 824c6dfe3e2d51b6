/*
 * Reloads the edit list from the repository for the current playlist, then signals mutableSaved.
 */
package app.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchPlaylistMusics(viewModel: PlaylistEditViewModel) {
    // playlist must be set before this runs, or !! throws.
    val id = viewModel.playlist!!.id
    val musics = withContext(Dispatchers.IO) {
        viewModel.playlistUseCase.playlistRepository.fetchPlaylistMusics(id)
    }

    val copy = musics.toMutableList()

    viewModel.list.clear()
    viewModel.list.addAll(copy)
    viewModel.mutableSaved.value = Unit
}
