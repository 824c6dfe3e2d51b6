/*
 * Resets the home state, forcing a refresh when the view model allows one, then handles the
 * response.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel

class HomeApiRequestJob(
    private val viewModel: HomeViewModel
) {
    suspend fun execute() {
        val forceRefresh = viewModel.canForceRefresh()
        viewModel.resetState(forceRefresh)
        viewModel.handleResponse(true)
    }
}
