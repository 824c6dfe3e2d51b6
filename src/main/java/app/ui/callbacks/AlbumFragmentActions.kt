/*
 * Turns album list callbacks into navigation: an item click opens album detail for the clicked
 * album, and a refresh opens artist detail for the view model's artist. Each path fills a Bundle,
 * sets it as a new fragment's arguments and passes that fragment to host.addFragment with the
 * fragment's TAG.
 */
package app.ui.callbacks

import android.os.Bundle
import app.viewmodel.LibraryArtistAlbumsViewModel
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album

class AlbumFragmentActions(host: LibraryArtistAlbumsFragment,
                           viewModel: LibraryArtistAlbumsViewModel)
    : LibraryArtistAlbumsFragment.AlbumListener {
    private val host = host
    private val viewModel = viewModel
    override fun onItemClick(item: AdapterItem?) {
        val album = item?.get("album") as Album?
        val artist = viewModel.artist
        //アルバム詳細画面を開く
        val arguments = Bundle()
        arguments.putParcelable(AlbumDetailFragment.ALBUM_ARG, album)
        // The artist key is left out of the bundle when the view model has no artist.
        if (artist != null) {
            arguments.putParcelable(AlbumDetailFragment.ARTIST_ARG, artist)
        }
        host.addFragment(AlbumDetailFragment().apply {
            this.arguments = arguments
        }, AlbumDetailFragment.TAG)
    }

    override fun onRefresh() {
        //アーティスト詳細情報を開く
        val arguments = Bundle()
        arguments.putParcelable(ArtistDetailFragment.ARG_ARTIST, viewModel.artist)
        host.addFragment(ArtistDetailFragment().apply {
            this.arguments = arguments
        }, ArtistDetailFragment.TAG)
    }
}
