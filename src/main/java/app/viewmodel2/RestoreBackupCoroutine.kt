package app.viewmodel2

import app.api.ApiResult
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
    val hitsForBackup = viewModel.hitsForBackupUseCase.invoke()
    // A true result ends the restore here, and the observer is cancelled before returning, as on
    // every other exit.
    if (MyPlaylistBackupListViewModel.postSelectionResult(viewModel, hitsForBackup, scope.isActive)) {
        LongTransactionObserver.PROVIDER.also { it.cancel() }
        return
    }

    val cloudRights = viewModel.cloudRightsUseCase.invoke()
    if (MyPlaylistBackupListViewModel.postSelectionResult(viewModel, cloudRights, scope.isActive)) {
        LongTransactionObserver.PROVIDER.also { it.cancel() }
        return
    }

    viewModel.checkedState.postValue(false)
    // Set once the restore flow reports completion
    val flag = AtomicBoolean()
    // onCompletion runs on normal end, error or cancellation, so the observer is always cancelled,
    // and emptyState is cleared only after a Completed result.
    viewModel.playlistUseCase.restore().onCompletion {
        if (flag.get()) {
            viewModel.emptyState.postValue(false)
        }
        LongTransactionObserver.PROVIDER.also { it.cancel() }
    }.collect {
        when (it) {
            is ApiResult.Progress -> {
                // Total is posted before progress so the position has a range.
                viewModel.countValue.postValue(it.count.total)
                viewModel.positionValue.postValue(it.count.progress)
            }

            is ApiResult.Error2 -> {
                viewModel.dismissEvents.postValue(Event(it.code))
            }

            is ApiResult.Error -> {
                viewModel.errorEvents.postValue(Event(it.code))
            }

            is ApiResult.Completed -> {
                flag.set(true)
            }
        }
    }
}
