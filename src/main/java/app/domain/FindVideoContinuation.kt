/*
 * Suspending call returning favoriteRepository.findVideo() from the given FavoriteListMapper,
 * unchanged.
 */
package app.domain

class FindVideoContinuation(private val favoriteUseCase: FavoriteListMapper) {

    suspend operator fun invoke() = favoriteUseCase.favoriteRepository.findVideo()
}
