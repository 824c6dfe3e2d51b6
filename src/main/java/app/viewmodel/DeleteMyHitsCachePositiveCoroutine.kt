/*
 * Syncs the given cloud resources through the view model's cache-delete use case on the IO
 * dispatcher, then posts Unit to its result source.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.CloudResource
import com.ixvano.android.dhits.ui.viewmodel.DeleteMyHitsCacheViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeleteMyHitsCachePositiveCoroutine {
    @JvmStatic
    suspend fun deleteMyHitsCachePositive(
        viewModel: DeleteMyHitsCacheViewModel,
        cloudResources: List<CloudResource>
    ) {
        // withContext suspends until the IO work returns, so the setValue below runs back on the
        // calling coroutine's dispatcher.
        withContext(Dispatchers.IO) {
            viewModel.cacheDeleteUseCase.syncResources(cloudResources)
        }
        // Signals completion only after the sync finishes; if syncResources throws, nothing is
        // posted.
        viewModel.cacheDeleteResultSource.setValue(Unit)
    }
}
