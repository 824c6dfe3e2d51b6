/*
 * Suspends to fetch My Hits info from the holder's repository.
 */
package app.domain

class GetMyHitsInfoAction internal constructor(
    private val useCase: MyHitsInfoHolder,
) {
    suspend operator fun invoke() = useCase.repository.getMyHitsInfo()
}
