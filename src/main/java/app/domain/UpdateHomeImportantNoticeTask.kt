/*
 * Passes a JSON array of important notices to the parser's home repository for updating.
 */
package app.domain

import org.json.JSONArray

class UpdateHomeImportantNoticeTask(
    private val useCase: HomeItemParser,
    private val noticeArray: JSONArray,
) {
    suspend fun run() {
        useCase.homeRepository.updateHomeImportantNotice(noticeArray)
    }
}
