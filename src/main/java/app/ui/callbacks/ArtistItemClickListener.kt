/*
 * Opens a screen for the clicked item's artist through the fragment passed in, choosing the screen
 * by the artist's follow flag.
 */
package app.ui.callbacks

import app.adapter.SingleActionAdapter
import app.fragment.BaseFragment
import app.ui.ArtistDetailFragment
import app.ui.RecommendArtistFragment
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Artist

/**
 * アーティストアイテムクリック時処理 Listenr
 */
internal class ArtistItemClickListener(
    private val fragment: BaseFragment): SingleActionAdapter.ItemListener{

    override fun onItemClicked(item: AdapterItem?) {
        // A null item gives null here, and then the click does nothing.
        val artist = item?.get("artist") as Artist?
        if (null != artist) {
            if (artist.isArtistFollow) {
                fragment.addFragmentToActivity(RecommendArtistFragment(), "z3")
            } else {
                fragment.addFragmentToActivity(ArtistDetailFragment.Factory.newInstanceByArtist(artist), "r")
            }
        }
    }
}
