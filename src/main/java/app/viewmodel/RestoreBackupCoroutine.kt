/*
 * Runs a playlist backup restore. It fetches the user's hits and then cloud rights, stopping when
 * postSelectionResult returns true. After that it collects the restore flow, forwarding progress
 * counts and error codes to the view model through postValue. checkedState is true during the two
 * checks and false once the restore starts. The long-transaction observer is cancelled on each
 * early return and when the flow completes.
 */
package app.viewmodel

import app.domain.ExecuteRestoreFlow
import app.result.ApiResult
import app.livedata.Event
import app.util.LongTransactionObserver
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.isActive

internal suspend fun restoreBackup(
    viewModel: MyPlaylistBackupListViewModel,
    scope: CoroutineScope
) {
    viewModel.checkedState.postValue(true)
    val hitsForBackup = viewModel.hitsForBackupUseCase.fetchMyHits()
    if (viewModel.postSelectionResult(hitsForBackup, scope.isActive)) {
        LongTransactionObserver.getInstance().cancel()
        return
    }

    val cloudRights = viewModel.cloudRightsUseCase.fetchCloudRights()
    if (viewModel.postSelectionResult(cloudRights, scope.isActive)) {
        LongTransactionObserver.getInstance().cancel()
        return
    }

    viewModel.checkedState.postValue(false)
    // Set once the restore flow reports completion
    val flag = AtomicBoolean()
    // onCompletion also runs on error or cancellation, so emptyState is posted false only when a
    // Completed item arrived first.
    ExecuteRestoreFlow(viewModel.playlistUseCase)().onCompletion {
        if (flag.get()) {
            viewModel.emptyState.postValue(false)
        }
        LongTransactionObserver.getInstance().cancel()
    }.collect {
        when (it) {
            is ApiResult.Progress -> {
                // The total and current position are posted separately, so an observer may briefly
                // see a new total with the old position.
                viewModel.countValue.postValue(it.count.total)
                viewModel.positionValue.postValue(it.count.progress)
            }

            is ApiResult.RequestError -> {
                viewModel.dismissEvents.postValue(Event(it.code))
            }

            is ApiResult.Error -> {
                viewModel.errorEvents.postValue(Event(it.code))
            }

            is ApiResult.Completed -> {
                flag.set(true)
            }

            else -> Unit
        }
    }
}
