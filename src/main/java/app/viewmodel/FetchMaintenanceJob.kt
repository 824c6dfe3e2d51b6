/*
 * Fetches maintenance info by id and publishes it to mutableMaintenance; a null result leaves the
 * previous value in place.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.MaintenanceViewModel

/**
 * メンテナンス情報取得のJob
 */
internal suspend fun MaintenanceViewModel.fetchMaintenanceJob(maintenanceId: Long) {
    val result = maintenanceUseCase.fetchMaintenance(maintenanceId)
    if (result != null) {
        mutableMaintenance.value = result
    }
}
