/*
 * Holds a NoticeRepository publicly, and SaveNoticeContinuation reaches it through this class.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.NoticeRepository

class HomeNoticeUseCase(val noticeRepository: NoticeRepository)
