/*
 * Delegates to the favorite-artist repository's findAllArtist and returns its result unchanged.
 */
package app.domain

class FindAllArtistAction(
    private val repository: FollowArtistRepositoryHolder
) {
    suspend operator fun invoke() =
        repository.favoriteArtistRepository.findAllArtist()
}
