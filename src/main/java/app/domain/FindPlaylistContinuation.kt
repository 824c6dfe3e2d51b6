/*
 * Suspending call that looks up one playlist by the playlistId fixed at construction.
 */
package app.domain

class FindPlaylistContinuation(
    private val playlistUseCase: PlaylistUseCase,
    private val playlistId: Long
) {

    suspend operator fun invoke() = playlistUseCase.playlistRepository.findPlaylist(playlistId)
}
