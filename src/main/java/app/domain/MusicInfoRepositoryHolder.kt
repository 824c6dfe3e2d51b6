package app.domain

import com.ixvano.android.dhits.data.repository.MusicHistoryRepository
import com.ixvano.android.dhits.data.repository.MyPageApiRepository

/**
 * RequestMusicHistoriesCoroutine reads only myPageRepository from this holder.
 */
class MusicInfoRepositoryHolder(
    val myPageRepository: MyPageApiRepository,
    val musicHistoryRepository: MusicHistoryRepository
)
