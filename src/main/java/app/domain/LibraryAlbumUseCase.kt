package app.domain

import com.ixvano.android.dhits.data.repository.LibraryAlbumRepository

/**
 * Only holds the album repository and has no behaviour of its own.
 */
class LibraryAlbumUseCase(
    val albumRepository: LibraryAlbumRepository,
)
