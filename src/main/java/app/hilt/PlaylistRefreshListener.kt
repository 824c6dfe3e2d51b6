package app.hilt

import androidx.lifecycle.viewModelScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.viewmodel2.BackupListFetchCoroutine
import kotlinx.coroutines.launch

/**
 * SwipeRefreshLayout リスナ処理
 */
class PlaylistRefreshListener(private val fragment: BackupListFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // The flag is set before the fetch is launched.
        fragment.viewModel.refreshTrigger.value = true
        // Launched in viewModelScope, so clearing the view model cancels the fetch.
        fragment.viewModel.viewModelScope.launch(block = BackupListFetchCoroutine(0L, fragment.viewModel, null))
    }
}
