/*
 * Saves the playlist title, ID and edit list on the IO dispatcher. On success, a new playlist
 * reports a count and an existing one closes, and both then submit. Failure signals an error.
 */
package app.viewmodel

import app.util.Logger
import com.ixvano.android.dhits.data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updatePlaylist(viewModel: PlaylistEditViewModel) {
    // With no title, nothing is saved and no signal fires.
    viewModel.playlistTitle?.let { title ->
        val result = withContext(Dispatchers.IO) {
            viewModel.playlistUseCase.playlistRepository.updatePlaylist(title, viewModel.playlistId, viewModel.list)
        }

        if (result is Result.Success) {

            when (viewModel.playlist) {
                null -> viewModel.mutableCount.value = result.data
                else -> viewModel.mutableClose.value = Unit
            }

            viewModel.mutableSubmit.value = Unit
        } else if (result is Result.Error) {
            result.exception
            Logger.logLevel

            viewModel.mutableError.value = Unit
        }
    }
}
