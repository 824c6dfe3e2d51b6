/*
 * Counts the rows of the notice table through the use case's noticeRepository.
 */
package app.domain

class HomeNoticeCountContinuation(private val useCase: NoticeUseCase) {
    suspend operator fun invoke(): Int = useCase.noticeRepository.countNoticeTable()
}
