/*
 * Returns the maintenance list fetched by the MaintenanceUseCase's repository, unchanged.
 */
package app.domain

/**
 * メンテナンスリスト取得アクション
 */
class FetchMaintenanceListAction(
    private val maintenanceListUseCase: MaintenanceUseCase,
) {
    suspend operator fun invoke() = maintenanceListUseCase.repository.fetchMaintenanceList()
}
