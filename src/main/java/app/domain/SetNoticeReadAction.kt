/*
 * Marks one notice as read in the repository, then posts a NoticeOpenEvent with its id on the
 * default EventBus.
 */
package app.domain

import org.greenrobot.eventbus.EventBus as EventBusHolder
import app.events.NoticeOpenEvent
class SetNoticeReadAction internal constructor(
    private val useCase: NoticeScreensUseCase,
    private val noticeId: Long,
) {
    operator fun invoke() {
        useCase.noticeRepository.setNoticeRead(noticeId)
        EventBusHolder.getDefault().post(NoticeOpenEvent(noticeId))
    }
}
