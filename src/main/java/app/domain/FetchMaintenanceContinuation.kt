/*
 * Defers a maintenance fetch that passes the captured lastFetchTime to the repository when
 * invoked.
 */
package app.domain

class FetchMaintenanceContinuation(
    val maintenanceUseCase: MaintenanceUseCase,
    val lastFetchTime: Long
) {
    suspend operator fun invoke(): Any? {
        return maintenanceUseCase.repository.fetchMaintenance(lastFetchTime)
    }
}
