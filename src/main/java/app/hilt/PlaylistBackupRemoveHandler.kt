/*
 * For each non-null error event, shows a server error on the backup list fragment with the event's
 * integer code and the view model's retryTrigger.
 */
package app.hilt

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

class PlaylistBackupRemoveHandler(
    private val owner: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val it = p1 as Event<Int>?
        it?.let { event ->
            owner.showServerError((event.value as Number).toInt(), viewModel.retryTrigger)
        }
    }
}
