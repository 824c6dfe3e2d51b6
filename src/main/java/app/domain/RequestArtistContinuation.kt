/*
 * Defers an artist request, forwarding the captured id, page and page size to the search API
 * repository.
 */
package app.domain

class RequestArtistContinuation(
    val searchUseCase: SearchDataSource,
    val artistId: Int,
    val page: Int,
    val pageSize: Int
) {

    suspend operator fun invoke(): Any? {
        return searchUseCase.searchApiRepository.requestArtist(artistId, page, pageSize)
    }
}
