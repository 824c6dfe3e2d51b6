package app.domain

/**
 * Requests recommended artists through the search API repository and returns the result unchanged.
 */
class RecommendArtistLoader(private val useCase: SearchUseCase) {
    suspend operator fun invoke() = useCase.getSearchApiRepository().requestRecommendArtist()
}
