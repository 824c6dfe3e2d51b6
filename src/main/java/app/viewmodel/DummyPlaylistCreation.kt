/*
 * Runs a dummy-playlist creation job for the view model and reports its results through the
 * model's live data. It reads the name, count and index, wraps CreateDummyPlaylistsFlow in a flow,
 * and sends each emitted ApiResult to a matching field. Progress goes to progressLive, Completed
 * and Error go to completionLive, and Failure and RequestError go to stateLive; any other result
 * is dropped. Every update uses postValue, so run may execute off the main thread.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.domain.CreateDummyPlaylistsFlow
import app.livedata.Event
import app.result.ApiResult
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class DummyPlaylistCreation(private val viewModel: MyPlaylistBackupDevelopViewModel) {
    /**
     * Returns once the flow completes. An upstream exception is swallowed by catch rather than
     * rethrown, so run does not throw it to the caller.
     */
    suspend fun run() {
        // Missing inputs fall back to an empty name and zero for count and index.
        val name = viewModel.nameLive.value.orEmpty()
        val count = viewModel.countLive.value?.toInt() ?: 0
        val index = viewModel.indexLive.value?.toInt() ?: 0
        // An upstream exception ends collection and only clears loadingLive; no completion event
        // is posted.
        flow { CreateDummyPlaylistsFlow(viewModel.myPlaylistDevelopUseCase, name, count, index)(this) }
            .catch { viewModel.loadingLive.postValue(false) }
            .collect { state ->
                when (state) {
                    is ApiResult.Progress -> viewModel.progressLive.postValue(state.value)
                    is ApiResult.Completed -> viewModel.completionLive.postValue(Event(state.value))
                    is ApiResult.Error -> viewModel.completionLive.postValue(Event(state.value))
                    is ApiResult.Failure -> viewModel.stateLive.postValue(Event(state.value))
                    is ApiResult.RequestError -> viewModel.stateLive.postValue(Event(state.code))
                    else -> {}
                }
            }
    }
}
