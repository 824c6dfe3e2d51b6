/*
 * Saves each entry of maintenanceJson as a Maintenance record. All entries get one timestamp taken
 * before the loop and the table row count read once beforehand. Any exception from the count,
 * parsing or a save ends the work and is swallowed.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.Maintenance
import com.ixvano.android.dhits.ui.viewmodel.HomeMaintenanceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun HomeMaintenanceViewModel.maintenanceUpdate() {
    val now = System.currentTimeMillis()
    try {
        val maintenanceCount = withContext(Dispatchers.IO) {
            homeMaintenanceUseCase.maintenanceRepository.countMaintenanceTable()
        }
        maintenanceJson?.let {
            for (i in 0 until it.length()) {
                // maintenanceJson is read again for each entry, and if it is null by then the loop
                // ends.
                val maintenance = Maintenance(
                    maintenanceJson?.getJSONObject(i) ?: break
                )
                withContext(Dispatchers.IO) {
                    homeMaintenanceUseCase.maintenanceRepository.saveMaintenanceInfo(
                        maintenance,
                        now,
                        maintenanceCount
                    )
                }
            }
        }
    } catch (e: Exception) {
        // a failed maintenance update is ignored
    }
}
