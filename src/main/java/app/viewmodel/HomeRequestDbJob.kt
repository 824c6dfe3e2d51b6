/*
 * Reloads home data from the repository when a forced refresh is allowed or nothing is pending.
 * Stored JSON is handed on together with the refresh flag; without it, the state is reset as for a
 * fresh request.
 */
package app.viewmodel

import app.util.Logger
import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeRequestDbJob(
    private val viewModel: HomeViewModel
) {
    suspend fun execute() {
        val refresh = viewModel.canForceRefresh()
        if (refresh || viewModel.pendingAdapterItems.isEmpty()) {
            val snapshot = withContext(Dispatchers.IO) {
                viewModel.homeUseCase.homeRepository.getHomeImportantData()
            }
            // These values are cleared before the JSON lookup, so a null result leaves them
            // cleared.
            viewModel.lastRefreshTime = -1
            viewModel.adapterItems = null
            val result = withContext(Dispatchers.IO) {
                viewModel.homeUseCase.homeRepository.findAllJson()
            }
            if (result == null) {
                val save = Logger.logLevel
                viewModel.resetState(refresh)
                viewModel.handleResponse(true)
            } else {
                viewModel.adapterItems = snapshot.toList()
                viewModel.forceRefreshResult.value = Pair(result, refresh)
            }
        }
    }
}
