package app.viewmodel2

import app.domain.ExistsNotYetDownloadedAction
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchExistsNotYetDownloaded(viewModel: CloudRightsViewModel) {
    val existsResult = viewModel.statusFlag

    val result = withContext(Dispatchers.IO) {
        ExistsNotYetDownloadedAction(viewModel.cloudRightsUseCase)
    }

    // Posted, so observers receive the result asynchronously.
    existsResult.postValue(result)

    // Without a download service, neither the button nor the not-ready event is touched.
    viewModel.downloadService?.let {
        if (!it.isCompleted && !it.isCancelled) {
            viewModel.setButtonEnabled(true)
        }

        if (!it.isReady) {
            viewModel.downloadNotReadyEvent.postValue(true)
        }
    }
}
