/*
 * Checks on the IO dispatcher whether a playlist title is already in use, then delivers the answer
 * to the edit view model as a one-shot Event.
 */
package app.viewmodel

import app.livedata.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun existsPlaylistTitleCoroutine(
    playlistEditViewModel: PlaylistEditViewModel,
    title: String,
) {
    val result = withContext(Dispatchers.IO) { isExistsCoroutine(playlistEditViewModel, title) }
    // Because `value` is set directly rather than posted, this line must run on the main thread;
    // `withContext` resumes on the caller's dispatcher before reaching it.
    playlistEditViewModel.mutableExists.value = Event(result)
}

/**
 * `playlistId` is null when a new playlist is being created.
 */
private suspend fun isExistsCoroutine(
    viewModel: PlaylistEditViewModel,
    title: String,
): Boolean =
    viewModel.playlistUseCase.playlistRepository.existsPlaylistTitle(
        title,
        viewModel.playlistId
    )
