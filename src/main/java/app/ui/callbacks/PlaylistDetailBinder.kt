/*
 * Fills the playlist detail header from a playlist: it sets the toolbar and header title, then
 * shows an edit button that opens the playlist menu for non-local playlists, or a warning for
 * local ones.
 */
package app.ui.callbacks

import android.view.View
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Playlist

/**
 * PlaylistDetailの表示を行う
 */
class PlaylistDetailBinder(
    private val fragment: PlaylistDetailFragment
): (Playlist?) -> Unit{

    override fun invoke(playlist: Playlist?) {
        if (null != playlist) {
            fragment.setToolbarTitle(playlist.playlistTitle)
            // タイトル
            fragment.headerBinding.titleText.text = playlist.playlistTitle
            // 編集ボタン
            if (playlist.isLocal) {
                // INVISIBLE, unlike GONE, keeps the button's space in the header.
                fragment.headerBinding.editButton.visibility = View.INVISIBLE
                //編集不可の場合は警告を表示
                fragment.headerBinding.alertText.visibility = View.VISIBLE
                val plid = playlist.id.toInt()
                // Local ids -3 and -2 get the default-playlist warning; any other local id, e.g.
                // -1 or 5, gets the not-editable one.
                if (plid in -3..-2) {
                    fragment.headerBinding.alertText.setText(R.string.alert_playlist_default)
                } else {
                    fragment.headerBinding.alertText.setText(R.string.alert_playlist_unedit)
                }
            } else {
                fragment.headerBinding.editButton.visibility = View.VISIBLE
                fragment.headerBinding.editButton.setOnClickListener { fragment.showPlaylistMenu() }
                fragment.headerBinding.alertText.visibility = View.GONE
            }
        } else {
            // With no playlist the title is left as it was, and both controls are hidden.
            fragment.headerBinding.editButton.visibility = View.INVISIBLE
            fragment.headerBinding.alertText.visibility = View.GONE
        }
    }
}
