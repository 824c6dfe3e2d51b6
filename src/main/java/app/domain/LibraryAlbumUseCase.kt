/*
 * Provides album data from the library repository, either through GetAllAlbumsCoroutine or as a
 * raw cursor.
 */
package app.domain

import android.database.Cursor

import com.ixvano.android.dhits.data.repository.LibraryAlbumRepository

class LibraryAlbumUseCase(
    val albumRepository: LibraryAlbumRepository,
) {
    suspend fun getAlbums() = GetAllAlbumsCoroutine(this)()

    suspend fun getAlbumsCursor(): Cursor = albumRepository.getAlbumsCursor()
}
