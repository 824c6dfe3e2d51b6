/*
 * Hands the given home JSON object to the home repository's updateHomeData when invoked.
 */
package app.domain

import org.json.JSONObject

/**
 * ホームデータを更新するアクション
 */
class UpdateHomeDataAction(
    private val homeUseCase: HomeItemParser,
    private val homeData: JSONObject
) {
    suspend operator fun invoke() {
        homeUseCase.homeRepository.updateHomeData(homeData)
    }
}
