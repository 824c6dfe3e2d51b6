package app.domain

/**
 * メンテナンスリスト取得アクション
 */
class FetchMaintenanceListAction(
    private val maintenanceListUseCase: MaintenanceListUseCase,
) {
    /**
     * Returns whatever the repository fetch returns, with no wrapping or error handling here.
     */
    suspend operator fun invoke() = maintenanceListUseCase.maintenanceRepository.fetchMaintenanceList()
}
