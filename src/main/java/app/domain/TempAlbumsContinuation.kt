/*
 * Suspending call that looks up albums by reading, using the keyword given at construction.
 */
package app.domain

class TempAlbumsContinuation(
    private val searchUseCase: SearchUseCase,
    private val keyword: String
) {
    suspend operator fun invoke() = searchUseCase.searchRepository.getAlbumsByReading(keyword)
}
