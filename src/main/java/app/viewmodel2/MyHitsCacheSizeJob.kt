package app.viewmodel2

import com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel

internal suspend fun NotificationOtherViewModel.myHitsCacheSizeJob() {
    val result = cloudResourceUseCase.getMyHitsCacheSize()
    // The cache size result is stored in messageText as returned.
    messageText.value = result
}
