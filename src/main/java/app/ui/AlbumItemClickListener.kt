/*
 * Handles a tap on an album row: it logs a search event for the album and then opens the album
 * detail screen.
 */
package app.ui

import app.adapter.ClickableItemAdapter
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Album

class AlbumItemClickListener(
    val fragment: AlbumListFragment
) : ClickableItemAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, albumItem: AdapterItem) {
        if (albumItem == null) return
        val album: Album? = albumItem["album"] as Album?
        if (album != null) {
            // The logged rank is one-based, so the row at position 0 is logged as 1.
            fragment.analyticsLogger.logSearchEvent67(
                fragment.screenName, fragment.toolbarTitle,
                album.albumTitle, position + 1)
        }
        // The detail screen is opened whether or not the item held an album, because only the log
        // depends on it.
        fragment.addFragment(AlbumDetailFragment.Factory.newInstance(album, fragment.referer, null), "f")
    }
}
