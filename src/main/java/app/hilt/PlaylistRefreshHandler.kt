/*
 * On a non-null event, reloads server playlists with false and asks the library status view model
 * to refresh.
 */
package app.hilt

import app.viewmodel.LibraryStatusViewModel
import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class PlaylistRefreshHandler(private val fragment: MyPlaylistServerBackupFragment, private val callback: LibraryStatusViewModel) : (Event<*>?) -> Unit { override fun invoke(p1: Event<*>?) {
    p1?.let {
        fragment.serverManageViewModel.loadServerPlaylists(false)
        callback.triggerRefresh()
    }
} }
