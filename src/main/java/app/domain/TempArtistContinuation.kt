/*
 * Suspending call that looks up artists by reading, using the keyword given at construction.
 */
package app.domain

class TempArtistContinuation(
    private val searchUseCase: SearchUseCase,
    private val keyword: String
) {
    suspend operator fun invoke() = searchUseCase.searchRepository.getArtistsByReading(keyword)
}
