/*
 * Holds the library album music repository for the code that reaches it through this holder.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.LibraryAlbumMusicRepository

class LibraryAlbumMusicHolder (
    val repository: LibraryAlbumMusicRepository
)
