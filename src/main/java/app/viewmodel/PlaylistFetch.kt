/*
 * Loads the logged-in user's playlists on the IO dispatcher. It then sets them as playlistItems'
 * value back on the caller's context.
 */
package app.viewmodel

import app.domain.FetchPlaylistByLoginUserContinuation
import com.ixvano.android.dhits.ui.viewmodel.PlaylistViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistFetch(private val viewModel: PlaylistViewModel) {
    suspend fun run() {
        val playlistData = viewModel.playlistItems
        val playlistUseCase = viewModel.playlistUseCase
        val items = withContext(Dispatchers.IO) { FetchPlaylistByLoginUserContinuation(playlistUseCase)() }
        playlistData.value = items
    }
}
