/*
 * fetch returns the MyHits cache size as a string, from the cloud resource repository.
 */
package app.domain

class MyHitsCacheSizeFetch(
    private val useCase: CloudResourceUseCase,
) {
    suspend fun fetch() = useCase.cloudResourceRepository.getMyHitsCacheSizeString()
}
