/*
 * Holds the notice repository for notice actions such as SetNoticeReadAction.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.NoticeRepository

class NoticeScreensUseCase(
    val noticeRepository: NoticeRepository,
)
