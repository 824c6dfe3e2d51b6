package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Records the next home refresh time in the refresh-date repository, computed as now plus the
 * preferred interval in minutes.
 */
suspend fun updateRefreshDate(viewModel: HomeViewModel) {
    val minute = viewModel.homeUseCase.preferenceRepository.homeRefreshInterval

    val calendar = Calendar.getInstance()
    // For example, an interval of 30 at 10:00 gives 10:30 in epoch millis, and Calendar rolls over
    // hours and days as needed.
    calendar.add(Calendar.MINUTE, minute)

    withContext(Dispatchers.IO) {
        viewModel.homeUseCase.refreshDateRepository.updateRefreshTable(
            14,
            calendar.timeInMillis
        )
    }
}
