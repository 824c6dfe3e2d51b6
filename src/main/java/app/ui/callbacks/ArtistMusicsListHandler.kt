/*
 * Builds the song list for an artist detail screen once a list of adapter items arrives. It
 * creates a LibraryMusicAdapter from the view model's index items and cursor, with an
 * ArtistPlayerListener for taps. It installs the adapter on the fragment's recycler view and then
 * refreshes the fragment's header from the delivered list and the artist.
 */
package app.ui.callbacks

import android.content.Context
import android.database.Cursor
import com.ixvano.android.dhits.data.AdapterItem
import app.adapter.LibraryMusicAdapter
import app.viewmodel.LibraryArtistMusicsViewModel

public class ArtistMusicsListHandler(
    public final val fragment: ArtistDetailFragment,
    public final val viewModel: LibraryArtistMusicsViewModel
) : Function1<List<AdapterItem>, Unit> {
    public override fun invoke(list: List<AdapterItem>) {
        val context: Context = fragment.requireContext()
        // When the view model has no index items yet, the adapter gets an empty list rather than
        // null.
        val indexItems = viewModel.indexItems.value ?: emptyList()
        val cursor: Cursor = viewModel.cursor
        val adapter = LibraryMusicAdapter(
            context,
            indexItems,
            cursor,
            ArtistPlayerListener(
                fragment,
                viewModel
            )
        )
        // The fragment keeps this adapter, and the recycler view is later given it by reading it
        // back from the fragment.
        fragment.playlistAdapter = adapter
        val item = AdapterItem(
            2
        )
        // The shuffle header goes above the songs.
        adapter.headers.add(
            item
        )
        fragment.binding.recyclerLayout.recyclerView.adapter = fragment.playlistAdapter
        fragment.updateHeader(
            list,
            viewModel.artist
        )
    }
}
