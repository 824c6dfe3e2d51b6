/*
 * Fetches the given artist's musics from the held repository on each invoke.
 */
package app.domain

class ArtistMusicsLoader(
    private val holder: ArtistMusicsRepositoryHolder,
    private val artistId: Long,
) {
    suspend operator fun invoke() = holder.repository.getMusicsByArtistId(artistId)
}
