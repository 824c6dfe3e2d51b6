/*
 * Suspends to fetch the program cache size as a string.
 */
package app.domain

class CacheSizeCoroutine(private val useCase: CloudResourceUseCase) {
    suspend fun request(): String =
        useCase.cloudResourceRepository.getProgramCacheSizeString()
}
