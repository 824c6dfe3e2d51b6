/*
 * Marks the given notice as read by running the domain read action for its feedId on the IO
 * dispatcher. The call suspends until that work finishes and updates no view model state.
 */
package app.viewmodel

import app.domain.SetNoticeReadAction
import com.ixvano.android.dhits.data.Notice
import com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetNoticeReadCoroutine(
        private val viewModel: NoticeViewModel,
        private val notice: Notice
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            SetNoticeReadAction(viewModel.noticeUseCase, notice.feedId)()
        }
    }
}
