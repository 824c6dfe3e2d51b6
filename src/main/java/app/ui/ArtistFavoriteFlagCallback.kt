package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.outline.Artist

class ArtistFavoriteFlagCallback(
    private val artist: Artist,
    private val fragment: ArtistDetailFragment
) : BaseFragment.FavoriteCallback
{
    // Like ArtistFavoriteCallback, but logs true; the follow button is redrawn on the main thread.
    override fun onResult(success: Boolean)
    {
        if (success)
        {
            val activity = fragment.activity ?: return

            // add analytics
            fragment.dhitsApplication?.repository
                ?.logPlayEvent(fragment.screenName, artist.artistName, true)
            activity.runOnUiThread { fragment.postUiUpdate() }
        }
    }
}
