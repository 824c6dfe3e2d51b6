/*
 * Handles playlist list events from PlaylistAdapter. Selecting a row pushes a
 * PlaylistDetailFragment for that playlist's id. The create action logs a start event under the
 * fragment's screen name and opens PlaylistEditActivity for a result.
 */
package app.ui.callbacks

import android.content.Intent
import android.os.Build
import app.adapter.PlaylistAdapter
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.activity.PlaylistEditActivity
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Playlist

class PlaylistSelectionCallback(private val fragment: PlaylistFragment) :
    PlaylistAdapter.PlaylistListener {

    override fun onPlaylistSelected(item: AdapterItem?) {
        (item?.get("playlist") as Playlist?)?.run {
            val newFragment = PlaylistDetailFragment.newInstance(id)
            fragment.pushFragment(newFragment, PlaylistDetailFragment.TAG)
        }
    }

    override fun onCreatePlaylist() {
        // Does nothing while the fragment is detached from a context.
        val context = fragment.context ?: return
        fragment.dhitsApplication?.run {
            repository.logStartEvent(fragment.screenName)
        }
        fragment.startActivityForResult(
            Intent(context, PlaylistEditActivity::class.java),
            10
        )
        // The slide transition override is applied only below API level 34.
        if (Build.VERSION.SDK_INT < 34)
            fragment.requireActivity()
                .overridePendingTransition(R.anim.slide_open_enter, R.anim.slide_close_enter)
    }

}
