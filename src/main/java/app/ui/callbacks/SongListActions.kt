/*
 * Opens the albums screen for a clicked artist: the item's "artist" entry goes into a new
 * LibraryArtistAlbumsFragment's arguments under its ARGUMENT_KEY, and the list fragment adds it
 * under that fragment's TAG.
 */
package app.ui.callbacks

import android.os.Bundle
import app.adapter.ArtistListAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist

/**
 * アーティスト一覧のアイテムクリック時処理設定
 */
class SongListActions(
    private val adapterItemListener: LibraryArtistFragment
    ) : ArtistListAdapter.ItemListener {
    /**
     * onItemClick
     * Click callback implementation at artist list
     *
     * @param item artist list data
     */
    override fun onItemClick(item: AdapterItem?) {
        // A null item still opens the screen, with a null artist argument.
        val artist = item?.get("artist") as Artist?
        val bundle = Bundle()
        bundle.putParcelable(LibraryArtistAlbumsFragment.ARGUMENT_KEY, artist)
        val fragment = LibraryArtistAlbumsFragment()
        fragment.arguments = bundle
        adapterItemListener.addFragment(fragment, LibraryArtistAlbumsFragment.TAG)
    }
}
