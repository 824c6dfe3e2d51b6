/*
 * Routes taps on artist search rows: a tap logs a search event and opens the artist's detail page,
 * and a long press toggles that artist's favorite in the fragment's list.
 */
package app.ui

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist
import app.adapter.ArtistAdapter

/**
 * Listener for artist item clicks.
 */
class ArtistClickListener(
    private val fragment: ArtistSearchFragment
) : ArtistAdapter.Listener {
    override fun onItemClick(position: Int, item: AdapterItem?) {
        if (item == null) return
        val artist = item["artist"] as Artist?
        if (artist != null) {
            // The reported rank is 1-based, so the first row (position 0) is logged as 1.
            fragment.analyticsLogger.logSearchEvent62(
                fragment.screenName,
                fragment.toolbarTitle,
                artist.artistName,
                position + 1
            )
        }
        fragment.addFragment(
            ArtistDetailFragment.Factory.newInstanceByArtist(artist),
            "r"
        )
    }

    override fun onItemLongClick(position: Int, item: AdapterItem?) {
        if (item == null) return

        val list = fragment.items
        // Without a loaded list there is nothing to toggle, so the long press is ignored.
        if (list == null) {
            return
        }

        fragment.toggleArtistFavorite(fragment.emptyRecyclerView, list, item, position)

    }
}
