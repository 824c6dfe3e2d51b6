/*
 * Reacts to a non-null event by reloading the fragment view model's backup list in that model's
 * coroutine scope, then asking the status view model to refresh. A null event is ignored.
 */
package app.hilt

import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel
import kotlinx.coroutines.launch
import app.livedata.Event
import app.viewmodel.LibraryStatusViewModel

/**
 * バックアップリスト更新ハンドラ
 */
class BackupListRefreshHandler constructor(private val fragment: BackupListFragment,
    private val callback: LibraryStatusViewModel
) : Function1<Event<*>?, Unit> {
    override fun invoke(event: Event<*>?) {
        if (null != event) {
            val model: MyPlaylistBackupListViewModel = fragment.viewModel
            model.viewModelScope.launch {
                model.loadBackupList(false)
            }
            // launch does not wait for loadBackupList, so this refresh can run before the reloaded
            // list arrives.
            callback.triggerRefresh()
        }
    }
}
