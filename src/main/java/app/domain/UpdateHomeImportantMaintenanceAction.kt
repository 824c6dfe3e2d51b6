/*
 * Passes the given JSON array of important maintenance entries to the home repository's
 * updateHomeImportantMaintenance when invoked.
 */
package app.domain

import org.json.JSONArray

/**
 * ホームの重要メンテナンス情報を更新するアクション
 */
class UpdateHomeImportantMaintenanceAction(
    private val homeUseCase: HomeItemParser,
    private val importantMaintenance: JSONArray
) {
    suspend operator fun invoke() {
        homeUseCase.homeRepository.updateHomeImportantMaintenance(importantMaintenance)
    }
}
