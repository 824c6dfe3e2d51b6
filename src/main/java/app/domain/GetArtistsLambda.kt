/*
 * Invoking it returns the artist list from the holder's library repository.
 */
package app.domain

/** アーティスト一覧を返す。 */
class GetArtistsLambda internal constructor(private val useCase: LibraryArtistHolder) {
    suspend operator fun invoke() = useCase.libraryArtistRepository.getArtists()
}
