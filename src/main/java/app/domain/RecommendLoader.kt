/*
 * Requests recommendations from the search API repository on each invoke.
 */
package app.domain

class RecommendLoader(private val useCase: SearchDataSource) {
    suspend operator fun invoke() = useCase.searchApiRepository.requestRecommend()
}
