package app.ui

import app.fragment.BaseFragment
import com.ixvano.android.dhits.data.outline.Artist

class ArtistFavoriteCallback(
    private val artist: Artist,
    private val fragment: ArtistDetailFragment
) : BaseFragment.FavoriteCallback
{
    // Nothing happens on failure or once the activity is gone; the event is logged with false and
    // the UI update is posted to the main thread.
    override fun onResult(success: Boolean)
    {
        if (success)
        {
            val activity = fragment.activity ?: return

            // add analytics
            fragment.dhitsApplication?.repository
                ?.logPlayEvent(fragment.screenName, artist.artistName, false)

            // The follow flag is already switched on the artist; the button is redrawn from it.
            activity.runOnUiThread { fragment.postUiUpdate() }
        }
    }
}
