package app.domain

import android.database.Cursor
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.repository.LibraryArtistAlbumsRepository

/**
 * The albums of one artist in the local library, as a list or as a cursor.
 */
class LibraryArtistAlbumsUseCase(private val repository: LibraryArtistAlbumsRepository) {

    fun findAlbumsByArtistId(artistId: Long): List<AdapterItem> = repository.findAlbumByArtistId(artistId)

    fun findAlbumCursorByArtistId(artistId: Long): Cursor = repository.findAlbumCursorByArtistId(artistId)
}
