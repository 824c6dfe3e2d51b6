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
)
