/*
 * Fetches a cursor over the given artist's musics from the held repository.
 */
package app.domain

class ArtistMusicsCursorLoader(
    private val holder: ArtistMusicsRepositoryHolder,
    private val artistId: Long,
) {
    suspend operator fun invoke() = holder.repository.getMusicsCursorByArtistId(artistId)
}
