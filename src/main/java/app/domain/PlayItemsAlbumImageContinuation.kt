/*
 * Suspending call that fetches the album image URI for the play item whose id was given at
 * construction.
 */
package app.domain

class PlayItemsAlbumImageContinuation(
    private val playlistUseCase: PlaylistUseCase,
    private val playItemId: Long
) {
    suspend operator fun invoke() =
        playlistUseCase.playlistRepository.getPlayItemsAlbumImageUri(playItemId)
}
