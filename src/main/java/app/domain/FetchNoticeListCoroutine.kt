package app.domain

/**
 * お知らせ一覧を取得するユースケースのコルーチン
 */
class FetchNoticeListCoroutine(val useCase: NoticeUseCase2) {

    /**
     * Delegates to the repository and returns its result unchanged.
     */
    suspend operator fun invoke() =
        useCase.noticeRepository.fetchNoticeList()
}
