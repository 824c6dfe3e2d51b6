/*
 * Bundles the library music and resources repositories and exposes the resources Context;
 * musicRepository returns the very same libraryMusicRepository instance.
 */
package app.domain

import android.content.Context

import com.ixvano.android.dhits.data.repository.LibraryMusicRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository

class LibraryMusicHolder(
    val libraryMusicRepository: LibraryMusicRepository,
    val resourcesRepository: ResourcesRepository
) {
    val musicRepository: LibraryMusicRepository get() = libraryMusicRepository

    val context: Context get() = resourcesRepository.context
}
