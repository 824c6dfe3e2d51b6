/*
 * Syncs the program cache against the fetched program cloud resource on the IO dispatcher, and
 * only after that finishes reloads the cache size.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NotificationOtherViewModel.deletePlaylistCacheJob() {
    withContext(Dispatchers.IO) {
        val cloudResource = cloudResourceUseCase.cloudResourceRepository.getProgramCloudResource()
        cacheDeleteUseCase.syncResources(cloudResource)
    }
    loadProgramCacheSize()
}
