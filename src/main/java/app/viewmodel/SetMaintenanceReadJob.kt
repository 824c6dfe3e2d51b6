/*
 * Marks the given maintenance id as read by delegating straight to maintenanceUseCase.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.MaintenanceViewModel

/**
 * メンテナンス既読設定のJob
 */
internal suspend fun MaintenanceViewModel.setMaintenanceReadJob(maintenanceId: Long) {
    return maintenanceUseCase.setMaintenanceRead(maintenanceId)
}
