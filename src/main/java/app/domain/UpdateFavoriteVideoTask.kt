/*
 * Passes one favorite-video JSON object to the mapper's favorite repository for updating.
 */
package app.domain

import org.json.JSONObject

class UpdateFavoriteVideoTask(
    private val useCase: FavoriteListMapper,
    private val videoObject: JSONObject,
) {
    suspend fun run() {
       useCase.favoriteRepository.updateFavoriteVideo(videoObject)
    }
}
