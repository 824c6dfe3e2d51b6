/*
 * Stops the backup list's running job and the shared LongTransactionObserver, and resets both
 * states to false unless clearSelection is set.
 */
package app.viewmodel

import app.util.LongTransactionObserver
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel

object MyPlaylistBackupCancelCoroutine {
    @JvmStatic
    suspend fun processCancel(
        clearSelection: Boolean,
        viewModel: MyPlaylistBackupListViewModel
    ) {
        if (!clearSelection) {
            viewModel.emptyState.setValue(false)
            viewModel.checkedState.setValue(false)
        }
        // join() suspends until the cancelled job has finished, so the reference is cleared and
        // the observer cancelled only after it stops.
        viewModel.job?.run { cancel(); join() }
        viewModel.job = null
        LongTransactionObserver.getInstance().cancel()
    }
}
