/*
 * Passes a non-null artist list to the fragment to show. A null result is ignored.
 */
package app.ui.callbacks

import com.ixvano.android.dhits.data.AdapterItem

public class ListResultHandler(
    private val fragment: FollowArtistFragment,
) : Function1<List<AdapterItem>?, Unit> {
    override fun invoke(artists: List<AdapterItem>?) {
        if (artists != null) {
            fragment.showArtists(artists)
        }
    }
}
