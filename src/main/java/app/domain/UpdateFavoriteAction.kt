/*
 * Passes the given favorite JSON to the favorite repository's updateFavorite each time it is
 * invoked.
 */
package app.domain

import org.json.JSONObject

/**
 * お気に入りを更新するアクション
 */
class UpdateFavoriteAction(
    private val favoriteUseCase: FavoriteListMapper,
    private val favoriteData: JSONObject
) {
    suspend operator fun invoke() {
        favoriteUseCase.favoriteRepository.updateFavorite(favoriteData)
    }
}
