/*
 * fetch looks up musics by reading for searchTerm through the search repository.
 */
package app.domain

class LibrarySearchMusicsFetch(
    private val useCase: SearchUseCase,
    private val searchTerm: String
) {
    suspend fun fetch() = useCase.searchRepository.getMusicsByReading(searchTerm)
}
