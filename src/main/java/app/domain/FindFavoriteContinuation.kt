/*
 * Suspending call returning favoriteRepository.find() from the given FavoriteListMapper,
 * unchanged.
 */
package app.domain

class FindFavoriteContinuation(private val favoriteUseCase: FavoriteListMapper) {

    suspend operator fun invoke() = favoriteUseCase.favoriteRepository.find()
}
