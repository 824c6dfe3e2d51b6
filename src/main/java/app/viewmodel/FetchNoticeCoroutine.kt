/*
 * Runs the domain notice fetch for feedId on the IO dispatcher and publishes a non-null result to
 * the view model's notice.
 */
package app.viewmodel

import app.domain.FetchNoticeCoroutine as FetchNoticeAction
import com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchNoticeCoroutine(
        private val viewModel: NoticeViewModel,
        private val feedId: Long
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            val notice = FetchNoticeAction(viewModel.noticeUseCase, feedId)
            notice()
        }?.let {
            viewModel.notice.value = it
        }
    }
}
