/*
 * Suspending call that saves the notice with the user id and notice type fixed at construction,
 * returning nothing.
 */
package app.domain

import com.ixvano.android.dhits.data.Notice

class SaveNoticeContinuation(
    private val noticeUseCase: HomeNoticeUseCase,
    private val notice: Notice,
    private val userId: Long,
    private val noticeType: Int
) {
    suspend operator fun invoke() {
        noticeUseCase.noticeRepository.saveNotice(notice, userId, noticeType)
    }
}
