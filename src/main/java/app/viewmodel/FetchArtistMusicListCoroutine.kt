package app.viewmodel

import app.domain.ArtistMusicsCursorLoader
import app.domain.ArtistMusicsLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The cursor is set before the list, so observers of the list find the index ready.
 */
internal suspend fun LibraryArtistMusicsViewModel.fetchArtistMusicListCoroutine() {
    // A null artist falls back to id 0 for both the cursor and the list.
    cursor =
        withContext(Dispatchers.IO) { app.domain.ArtistMusicsCursorLoader(libraryArtistMusicsUseCase, artist?.id ?: 0)() }
    artistMusics.value =
        withContext(Dispatchers.IO) { app.domain.ArtistMusicsLoader(libraryArtistMusicsUseCase, artist?.id ?: 0)() }.toMutableList()
}
