/*
 * Routes a tap in the search results by the key the item holds. Artist and album items open their
 * detail fragment, and music items start playback with a title from resources. Checks run artist,
 * album, music, so the first matching key wins; a null item, or one with none of these keys, does
 * nothing.
 */
package app.ui.callbacks

import app.adapter.ListItemAdapter
import app.viewmodel.LibrarySearchViewModel
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist
import com.ixvano.android.dhits.data.Music

class ItemClickHandler(
    private val fragment: WordSearchFragment,
    private val items: List<AdapterItem>?,
    private val tracks: List<Music>?,
    private val viewModel: LibrarySearchViewModel
) : ListItemAdapter.ItemClickListener {
    override fun onItemClick(position: Int, data: AdapterItem?) {
        when {
            data?.containsKey("artist") == true -> {
                fragment.addFragment(
                    ArtistDetailFragment.newInstance(
                        data["artist"] as Artist?),
                    ArtistDetailFragment.TAG)
            }

            data?.containsKey("album") == true -> {
                fragment.addFragment(
                    AlbumDetailFragment.newInstance(
                        data["album"] as Album?),
                    AlbumDetailFragment.TAG)
            }

            data?.containsKey("music") == true -> {
                // Turns the adapter position into a track index, assuming the tracks are the last
                // items: with 10 items including 3 tracks, position 8 gives 8 - 10 + 3 = 1.
                val trackPosition =
                    position - (items?.size ?: 0) + (tracks?.size ?: 0)
                val shuffle = false
                val router = viewModel.librarySearchUseCase
                val playMusic =
                    viewModel.playerUseCase
                val title: String = router.resourcesRepository.getString(R.string.player_title_music)
                playMusic.playerRepository.playMusic(tracks, trackPosition, title, shuffle)
            }
        }
    }
}
