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
    override fun onFinished(success: Boolean)
    {
        if (success)
        {
            val activity = fragment.activity ?: return

            // add analytics
            fragment.dhitsApplication?.repository
                ?.logPlayEvent(fragment.screenName, artist.artistName, false)

            activity.runOnUiThread(
                FavoriteRunnable(
                    artist,
                    fragment
                )
            )
        }
    }
}
