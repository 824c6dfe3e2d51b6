package app.hilt

import app.viewmodel2.LibraryStatusViewModel
import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel

class PlaylistRefreshHandler(private val fragment: MyPlaylistServerBackupFragment, private val callback: LibraryStatusViewModel) : (Event?) -> Unit { override fun invoke(p1: Event?) {
    p1?.let {
        val c2 = MyPlaylistServerBackupFragment.Companion
        (fragment.serverManageViewModel.value as MyPlaylistServerManageViewModel).loadServerPlaylists(false)
        callback.triggerRefresh()
    }
} }
