/*
 * Requests a one-time video for the current task, reports errors through event LiveData, and on
 * success attaches its DRM info to the task and starts playback.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.Result

/**
 * ワンタイム動画取得・再生 Job
 */
internal suspend fun VideoPlayerViewModel.fetchOnetimeVideoJob() {
    // A missing task or video falls back to id 0L, which is still sent in the request.
    val currentVideoTrackId = currentTask?.currentVideo?.trackId ?: 0L
    val currentVideoProgramId = currentTask?.videoProgram?.programVideoId ?: 0L
    when (val response = videoUseCase.requestOnetimeVideo(currentVideoTrackId, currentVideoProgramId)) {
        is Result.Error -> {
            isBuffering.value = false
            when (response.errorType) {
                Result.ErrorType.RESULT_ERROR -> {
                    apiErrorEvent.value = response.errorCode
                }
                Result.ErrorType.RESPONSE_ERROR -> {
                    apiErrorEvent.value = response.errorCode
                }
                // Only RESPONSE_FAILURE goes to loadFailedEvent; the other listed types go to
                // apiErrorEvent, and any further type is ignored.
                Result.ErrorType.RESPONSE_FAILURE -> {
                    loadFailedEvent.value = response.errorCode
                }
                Result.ErrorType.DEFAULT -> {
                    apiErrorEvent.value = response.errorCode
                }
                else -> {
                }
            }
        }
        is Result.Success -> {
            isBuffering.value = false
            onetimeVideo.value = response.data
            // The local copy lets the mutable property be smart-cast after the null check.
            val task = currentTask
            if (task != null) {
                // DRM info is set and music mode cleared before play receives the task.
                task.drmInfo = response.data.drmInfo
                videoUseCase.playerRepository.isMusic = false
                videoUseCase.videoRepository.play(task) {
                    playEvent.value = Unit
                }
            }
        }
    }
}
