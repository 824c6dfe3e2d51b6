/*
 * Observer for an album's track list: each delivery builds a new AlbumTrackAdapter from the items,
 * stores it on the fragment as playlistAdapter and attaches it to the fragment's recycler view,
 * replacing any earlier adapter.
 */
package app.ui.callbacks

import android.content.Context
import app.adapter.AlbumTrackAdapter
import app.viewmodel.LibraryAlbumMusicViewModel
import com.ixvano.android.dhits.data.AdapterItem

internal class AlbumTrackListHandler(
    private val fragment: AlbumDetailFragment, private val albumHolder: LibraryAlbumMusicViewModel
) : (List<AdapterItem>?) -> Unit {

    override fun invoke(items: List<AdapterItem>?) {
        val context: Context = fragment.requireContext()
        // A missing album or artist gives an empty artist name.
        val artistName = albumHolder.album?.artist?.name ?: ""
        // A null list still produces an adapter, just with no tracks.
        val trackItems = items ?: arrayListOf()
        val listener =
            AlbumPlaybackListener(fragment, albumHolder)
        val trackAdapter =
            AlbumTrackAdapter(context, artistName, trackItems, listener)
        fragment.playlistAdapter = trackAdapter
        val header = AdapterItem(2)
        trackAdapter.headers.add(header)
        fragment.binding.recyclerLayout.recyclerView.adapter = fragment.playlistAdapter
    }

}
