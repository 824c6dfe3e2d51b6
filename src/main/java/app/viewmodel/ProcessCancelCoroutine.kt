/*
 * Cancels the view model's job, waits for it to end, clears it, then cancels
 * LongTransactionObserver.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel
import kotlinx.coroutines.cancelAndJoin
import app.util.LongTransactionObserver

internal suspend fun MyPlaylistServerManageViewModel.processCancelCoroutine(isCanceled: Boolean) {
    // The loading state is cleared only when isCanceled is false.
    if (!isCanceled) {
        _loadingState.setValue(false)
    }
    job?.cancelAndJoin()
    job = null
    LongTransactionObserver.getInstance().cancel()
}
