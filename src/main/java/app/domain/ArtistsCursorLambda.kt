/*
 * Invoking it returns the artist cursor straight from the holder's library repository.
 */
package app.domain

/** アーティストのカーソルを返す。 */
class ArtistsCursorLambda internal constructor(private val useCase: LibraryArtistHolder) {
    suspend operator fun invoke() = useCase.libraryArtistRepository.getArtistsCursor()
}
