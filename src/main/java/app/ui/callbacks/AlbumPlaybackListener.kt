/*
 * Starts playback of the album screen's current track list through the player repository, titled
 * with the album title.
 */
package app.ui.callbacks

import app.adapter.AlbumTrackAdapter
import app.viewmodel.LibraryAlbumMusicViewModel

class AlbumPlaybackListener(
    private val fragment: AlbumDetailFragment,
    private val viewModel: LibraryAlbumMusicViewModel
) : AlbumTrackAdapter.AlbumTrackListener {
    /**
     * Plays from the tapped position with the last flag false; the tracks are null if the
     * fragment's adapter is gone.
     */
    override fun onTrackPlay(position: Int) {
        val tracks = fragment.playlistAdapter?.musicList
        val title = viewModel.album?.title
        viewModel.playerUseCase.playerRepository.playMusic(tracks, position, title, false)
    }

    override fun onTrackMenu(action: Int) {
        // Only menu action 2 is handled: it plays the whole list from index 0 with the last flag
        // true.
        if (action == 2) {
            val tracks = fragment.playlistAdapter?.musicList
            val title = viewModel.album?.title
            viewModel.playerUseCase.playerRepository.playMusic(tracks, 0, title, true)
        }
    }
}
