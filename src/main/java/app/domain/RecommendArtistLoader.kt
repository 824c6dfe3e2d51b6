/*
 * Requests recommended artists from the search API repository on each invoke.
 */
package app.domain

class RecommendArtistLoader(private val useCase: SearchDataSource) {
    suspend operator fun invoke() = useCase.searchApiRepository.requestRecommendArtist()
}
