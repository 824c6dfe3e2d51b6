/*
 * Fetches the notice list from the notice repository and returns that result unchanged.
 */
package app.domain

/**
 * お知らせ一覧を取得するユースケースのコルーチン
 */
class FetchNoticeListCoroutine(val useCase: NoticeScreensUseCase) {

    suspend operator fun invoke() =
        useCase.noticeRepository.fetchNoticeList()
}
