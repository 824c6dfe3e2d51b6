/*
 * Posts whether not-yet-downloaded items exist, then updates the button and not-ready state from
 * the current download service.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel

suspend fun fetchExistsNotYetDownloaded(viewModel: CloudRightsViewModel) {
    val existsResult = viewModel.statusFlagLive

    val result = viewModel.cloudRightsUseCase.existsNotYetDownloaded()

    existsResult.postValue(result)

    // With no download service, only the exists flag is posted.
    viewModel.downloadService?.let {
        if (!it.isCompleted && !it.isCancelled) {
            viewModel.setButtonEnabled(true)
        }

        if (!it.isReady) {
            viewModel.downloadNotReadyLive.postValue(true)
        }
    }
}
