/*
 * Invoking it hands the maintenance record, its new update time and the api number to the
 * maintenance repository unchanged, for saving.
 */
package app.domain

import com.ixvano.android.dhits.data.Maintenance

/** Maintenance情報を保存する。 */
class SaveMaintenanceInfoLambda internal constructor(private val useCase: MaintenanceHolder, private val maintenance: Maintenance, private val newUpdateDate: Long, private val apiName: Int) {
    suspend operator fun invoke() = useCase.maintenanceRepository.saveMaintenanceInfo(maintenance, newUpdateDate, apiName)
}
