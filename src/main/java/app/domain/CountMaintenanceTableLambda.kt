/*
 * Invoking it returns the count that the holder's maintenance repository reports for its table.
 */
package app.domain

/** メンテナンステーブルの件数を返す。 */
class CountMaintenanceTableLambda internal constructor(private val useCase: MaintenanceHolder) {
    suspend operator fun invoke(): Int = useCase.maintenanceRepository.countMaintenanceTable()
}
