package app.viewmodel2

import app.domain.ArtistMusicsCursorLoader
import app.domain.ArtistMusicsLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cached data, when present, is shown first; a JSONException posts a login event instead of a
 * list.
 */
internal suspend fun LibraryArtistMusicsViewModel.fetchArtistMusicListCoroutine() {
    // A null artist falls back to id 0 for both the cursor and the list.
    cursor =
        withContext(Dispatchers.IO) { app.domain.ArtistMusicsCursorLoader(artist?.id ?: 0) }
    artistMusics.value =
        withContext(Dispatchers.IO) { app.domain.ArtistMusicsLoader(artist?.id ?: 0) }.toMutableList()
}
