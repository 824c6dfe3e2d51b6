/*
 * Holds one repository that the artist music loaders reach through their holder.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.LibraryArtistMusicsRepository

class ArtistMusicsRepositoryHolder(repository: LibraryArtistMusicsRepository) {
    val repository: LibraryArtistMusicsRepository = repository
}
