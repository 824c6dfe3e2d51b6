/*
 * Returns the album repository's cursor as is, and that cursor may be null.
 */
package app.domain

import android.database.Cursor

class GetAlbumsCursorCoroutine (val useCase: LibraryAlbumUseCase) {

    suspend operator fun invoke(): Cursor? {
        return useCase.albumRepository.getAlbumsCursor()
    }
}
