/*
 * Fetches one page of the playlist backup list on the IO dispatcher, then routes the result into
 * the view model. A completed page goes to selectionResult. Empty and error results call
 * updateSelectionState, and the error results first post their code as an event.
 */
package app.viewmodel

import app.result.ApiResult
import app.livedata.Event
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchBackupList(
    viewModel: MyPlaylistBackupListViewModel,
    offset: Long
) {
    val result = withContext(Dispatchers.IO) {
        viewModel.playlistUseCase.fetchBackupList(offset)
    }
    when (result) {
        is ApiResult.Completed -> {
            // The first value is true only when offset is 0, so offset 20 posts (false, data).
            viewModel.selectionResult.value = Pair(
                first = offset == 0L,
                second = result.data
            )
        }

        is ApiResult.EmptyResult -> {
            viewModel.updateSelectionState()
        }

        is ApiResult.RequestError -> {
            viewModel.removeEvents.value = Event(result.code)
            viewModel.updateSelectionState()
        }

        is ApiResult.Error -> {
            viewModel.selectedEvents.value = Event(result.code)
            viewModel.updateSelectionState()
        }
        else -> Unit
    }
    viewModel.refreshTrigger.value = false
}
