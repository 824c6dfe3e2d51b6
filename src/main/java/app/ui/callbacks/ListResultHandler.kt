package app.ui.callbacks

import com.ixvano.android.dhits.data.Artist

public class ListResultHandler(
    private val fragment: FollowArtistFragment,
) : Function1<List<Artist>?, Unit> {
    override fun invoke(artists: List<Artist>?) {
        // A null result leaves the list currently shown unchanged.
        if (artists != null) {
            fragment.showArtists(artists)
        }
    }
}
