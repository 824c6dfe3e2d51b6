/*
 * Opens an album detail screen for a tapped row, passing that row's album as its argument.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.adapter.SectionItemAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album

class AlbumClickListener(private val fragment: LibraryAlbumFragment) : SectionItemAdapter.ItemClickListener {

    override fun onItemClick(item: AdapterItem?) {
        val fragment:Fragment = AlbumDetailFragment()
        // A null item or entry gives a null album, and a value under the key that is not an Album
        // throws on the cast.
        val album = item?.get("album") as Album?
        fragment.arguments = Bundle().also {
            it.putParcelable(AlbumDetailFragment.ALBUM_ARG, album)
        }
        // The qualified this is needed because the local fragment value shadows the property
        // holding the list screen.
        this@AlbumClickListener.fragment.addFragment(fragment, AlbumDetailFragment.TAG)
    }
}
