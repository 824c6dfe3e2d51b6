/*
 * Fetches musics matching the album and artist ids fixed at construction, through the held
 * repository.
 */
package app.domain

class GetMusicsByAlbumIdArtistIdAction(
    private val repository: LibraryAlbumMusicHolder,
    private val albumId: Long,
    private val artistId: Long
) {
    suspend operator fun invoke() =
        repository.repository.getMusicsByAlbumIdArtistId(albumId, artistId)
}
