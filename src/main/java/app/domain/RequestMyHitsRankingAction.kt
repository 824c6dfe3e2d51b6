/*
 * Suspends to request the My Hits ranking through the search repository.
 */
package app.domain

class RequestMyHitsRankingAction internal constructor(
    private val searchUseCase: SearchDataSource,
) {
    suspend operator fun invoke() = searchUseCase.searchApiRepository.requestMyHitsRanking()
}
