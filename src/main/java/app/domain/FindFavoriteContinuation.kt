package app.domain

class FindFavoriteContinuation(private val favoriteUseCase: FavoriteUseCase) {

    /**
     * Delegates to favoriteRepository.find with no arguments and no filtering.
     */
    suspend operator fun invoke() = favoriteUseCase.favoriteRepository.find()
}
