/*
 * Handles swipe-to-refresh by setting the view model's refreshTrigger, then launching
 * fetchBackupList in the view model's scope.
 */
package app.hilt

import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.viewmodel.fetchBackupList
import kotlinx.coroutines.launch

/**
 * SwipeRefreshLayout リスナ処理
 */
class PlaylistRefreshListener(private val fragment: BackupListFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.viewModel.refreshTrigger.value = true
        // This scope is cancelled when the view model is cleared.
        fragment.viewModel.viewModelScope.launch { fetchBackupList(fragment.viewModel, 0L) }
    }
}
