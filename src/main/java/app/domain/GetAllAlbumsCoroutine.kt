/*
 * Returns every album from the album repository and passes that result through unchanged.
 */
package app.domain

class GetAllAlbumsCoroutine (val useCase: LibraryAlbumUseCase) {

    suspend operator fun invoke() =
        useCase.albumRepository.getAllAlbums()
}
