/*
 * Plays an artist's songs from the fragment's adapter when the list reports an action. A selection
 * starts playback at the chosen position. onDelete acts only for position 2, where it starts from
 * index 0 and passes true as the fourth argument instead of false.
 */
package app.ui.callbacks

import app.adapter.LibraryMusicAdapter
import app.viewmodel.LibraryArtistMusicsViewModel

public class ArtistPlayerListener(
    private val fragment: ArtistDetailFragment,
    private val viewModel: LibraryArtistMusicsViewModel,
) : LibraryMusicAdapter.MusicActionListener {
    override fun onSelect(position: Int) {
        val adapter = fragment.playlistAdapter
        val musics  = adapter?.getMusics()
        viewModel.playerUseCase.playerRepository.playMusic(viewModel.artist?.name, musics, position, false, true)
    }

    override fun onDelete(position: Int) {
        if (position == 2) {
            val adapter = fragment.playlistAdapter
            val musics  = adapter?.getMusics()
            viewModel.playerUseCase.playerRepository.playMusic(viewModel.artist?.name, musics, 0, true, true)
        }
    }

}
