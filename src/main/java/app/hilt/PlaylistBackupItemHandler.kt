/*
 * For each non-null error event, shows a reload error on the backup list fragment with the event's
 * code and the view model's reloadTrigger.
 */
package app.hilt

import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

class PlaylistBackupItemHandler(
    private val owner: BackupListFragment,
    private val viewModel: MyPlaylistBackupListViewModel
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val it = p1 as Event<Int>?
        it?.let { event ->
            val errorCode = (event.value as Number).toInt()
            val retryTrigger = viewModel.reloadTrigger
            owner.showReloadError(errorCode, retryTrigger)
        }
    }
}
