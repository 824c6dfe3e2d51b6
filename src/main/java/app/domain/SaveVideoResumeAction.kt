/*
 * Saves the resume data of the given video program through the VideoUseCase's video repository.
 */
package app.domain

import com.ixvano.android.dhits.data.VideoProgram

/**
 * 動画の再開データを保存するアクション
 */
class SaveVideoResumeAction(
    private val videoUseCase: VideoUseCase,
    private val program: VideoProgram
) {
    suspend operator fun invoke() {
        videoUseCase.videoRepository.saveResume(program)
    }
}
