/*
 * Loads notices on the IO dispatcher through FetchNoticeListCoroutine and stores them in the view
 * model's noticeList.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.NoticeListViewModel
import app.domain.FetchNoticeListCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NoticeListViewModel.fetchNoticeListCoroutine() {
    noticeList.value =
        withContext(Dispatchers.IO) { FetchNoticeListCoroutine(noticeUseCase)() }
}
