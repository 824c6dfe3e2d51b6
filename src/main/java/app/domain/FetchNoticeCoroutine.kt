/*
 * Fetches one notice by its id through the notice repository and returns that result unchanged.
 */
package app.domain

/**
 * お知らせを取得するユースケースのコルーチン
 */
class FetchNoticeCoroutine(
    val useCase: NoticeScreensUseCase,
    val noticeId: Long
) {
    suspend operator fun invoke() =
        useCase.noticeRepository.fetchNotice(noticeId)
}
