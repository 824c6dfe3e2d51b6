package app.domain

import com.ixvano.android.dhits.data.repository.NoticeRepository

/**
 * Holds the notice repository for the home notices; HomeNoticeCountContinuation counts through it.
 */
class NoticeUseCase(val noticeRepository: NoticeRepository)
