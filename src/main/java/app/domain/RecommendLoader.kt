package app.domain

/**
 * Requests recommendations through the search API repository and returns the result without
 * rewrapping.
 */
class RecommendLoader(private val useCase: SearchUseCase) {
    suspend operator fun invoke() = useCase.getSearchApiRepository().requestRecommend()
}
