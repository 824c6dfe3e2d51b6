/*
 * Requests a program's video playlist and decides how playback starts. On success it builds a
 * VideoPlayingTask, runs SaveVideoResumeAction for the program and looks up a stored resume point.
 * Mode and the repository's resume setting then choose between three outcomes: emitting the task
 * as is, emitting it with the resume set, or emitting a task/resume pair for a prompt. Errors are
 * sorted by type into separate Event LiveData.
 */
package app.viewmodel

import app.domain.ProgramVideoPlaylistCoroutine
import app.domain.SaveVideoResumeAction
import app.livedata.Event
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.VideoPlayingTask
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProgramVideoPlaylistRequest(
    private val viewModel: ItemVideoViewModel,
    private val mode: Int,
    private val programId: Long,
    private val token: String?
) {
    suspend fun run() {
        val videoUseCase = viewModel.videoUseCase
        // A null token is sent as an empty string.
        val res = withContext(Dispatchers.IO) { ProgramVideoPlaylistCoroutine(videoUseCase, programId, token ?: "").request() }
        when (res) {
            is Result.Success -> {
                val program = res.data
                // videoList falls back to an empty list, so canPlayResume gets a non-null list.
                val task = VideoPlayingTask().also {
                    it.videoProgram = program
                    it.videoList = program!!.videoList ?: emptyList()
                }
                program?.let { withContext(Dispatchers.IO) { SaveVideoResumeAction(videoUseCase, it)() } }
                val resume = withContext(Dispatchers.IO) { videoUseCase.videoRepository.getResume(program!!.programVideoId) }
                // With no stored resume, or one the program rejects for this video list, the task
                // is emitted without a resume point whatever the mode.
                if (resume == null || !program!!.canPlayResume(resume, task.videoList)) {
                    viewModel.mutableVideoPlayingTask.value = Event(task)
                } else {
                    // mode 1 plays from the resume point, mode 2 ignores it, others ask when resume is enabled
                    when (mode) {
                        1 -> { task.setResume(resume); viewModel.mutableVideoPlayingTask.value = Event(task) }
                        2 -> { viewModel.mutableVideoPlayingTask.value = Event(task) }
                        else -> {
                            if (viewModel.videoUseCase.videoRepository.resumeEnabled()) {
                                viewModel.mutableResumeResult.value = Event(Pair(task, resume))
                            } else {
                                viewModel.mutableVideoPlayingTask.value = Event(task)
                            }
                        }
                    }
                }
            }
            is Result.Error -> {
                when (res.errorType) {
                    // RESPONSE_FAILURE codes go to mutableLoadingState rather than to the error
                    // LiveData. Unlisted error types are ignored.
                    Result.ErrorType.RESPONSE_FAILURE -> viewModel.mutableLoadingState.setValue(Event(res.errorCode))
                    Result.ErrorType.RESULT_ERROR -> viewModel.mutableErrorCode.setValue(Event(res.errorCode))
                    Result.ErrorType.RESPONSE_ERROR, Result.ErrorType.DEFAULT -> viewModel.mutableCompletion.setValue(Event(res.errorCode))
                    else -> {}
                }
            }
        }
    }
}
