/*
 * Holds the my-page and music history repositories. requestMusicHistories builds a
 * RequestMusicHistoriesCoroutine for one page and runs it at once.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.MusicHistoryRepository
import com.ixvano.android.dhits.data.repository.MyPageApiRepository

class MusicInfoRepositoryHolder(
    val myPageRepository: MyPageApiRepository,
    val musicHistoryRepository: MusicHistoryRepository
) {
    /** The listening stats of one period (my_page_music_histories). */
    suspend fun requestMusicHistories(page: Int) = RequestMusicHistoriesCoroutine(this, page)()
}
