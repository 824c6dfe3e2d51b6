/*
 * Stores the calendar's time in milliseconds as the refresh date for the given position, doing the
 * write on the IO dispatcher rather than the caller's thread.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SearchUpdateRefreshDateCoroutine {
    @JvmStatic
    suspend fun updateRefreshDate(viewModel: SearchDefaultViewModel, position: Int, calendar: Calendar) {
        withContext(Dispatchers.IO) {
            viewModel.searchDefaultUseCase.refreshDateRepository.updateRefreshTable(position, calendar.timeInMillis)
        }
    }
}
