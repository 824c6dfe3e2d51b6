/*
 * Suspending call returning the repository's resume data for the video id given at construction.
 */
package app.domain

class ResumeContinuation(private val videoUseCase: VideoUseCase, private val videoId: Long) {

    suspend operator fun invoke() = videoUseCase.videoRepository.getResume(videoId)
}
