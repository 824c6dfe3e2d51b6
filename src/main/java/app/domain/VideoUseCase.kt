package app.domain

import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.data.repository.VideoRepository

/**
 * ビデオ関連のユースケース
 */
class VideoUseCase(
    /**
     * ビデオリポジトリ
     */
    val videoRepository: VideoRepository,
    val playerRepository: PlayerRepository,
) {
    /** onetime_program_video for one video of a video program. */
    suspend fun requestOnetimeVideo(trackId: Long, programId: Long) =
        RequestOnetimeVideoContinuation(this, programId, trackId)()

    /** program_video_info of a video program. */
    suspend fun requestProgramVideoInfo(programId: Long, videoKey: String) =
        ProgramVideoInfoFetch(this, programId, videoKey).fetch()
}
