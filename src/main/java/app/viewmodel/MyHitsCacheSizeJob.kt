/*
 * Reads the MyHits cache size string on the IO dispatcher and posts it to messageText back on the
 * calling context.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NotificationOtherViewModel.myHitsCacheSizeJob() {
    val result = withContext(Dispatchers.IO) { cloudResourceUseCase.cloudResourceRepository.getMyHitsCacheSizeString() }
    messageText.value = result
}
