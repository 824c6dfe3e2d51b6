/*
 * Suspending call that returns findAllPlaylistByLoginUser from the playlist repository of
 * PlaylistUseCase.
 */
package app.domain

class FetchPlaylistByLoginUserContinuation(private val playlistUseCase: PlaylistUseCase) {
    suspend operator fun invoke() = playlistUseCase.playlistRepository.findAllPlaylistByLoginUser()
}
