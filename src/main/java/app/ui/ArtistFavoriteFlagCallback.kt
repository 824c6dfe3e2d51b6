package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.outline.Artist

class ArtistFavoriteFlagCallback(
    private val artist: Artist,
    private val fragment: ArtistDetailFragment
) : BaseFragment.FavoriteCallback
{
    // Like ArtistFavoriteCallback, but logs true and sets the favorite flag on the main thread.
    override fun onFinished(success: Boolean)
    {
        if (success)
        {
            val activity = fragment.activity ?: return

            // add analytics
            fragment.dhitsApplication?.repository
                ?.logPlayEvent(fragment.screenName, artist.artistName, true)
            activity.runOnUiThread { ArtistDetailFragment.setFavoriteFlag(artist, fragment) }
        }
    }
}
