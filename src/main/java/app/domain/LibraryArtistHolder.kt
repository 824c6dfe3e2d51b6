/*
 * Holds the library artist repository and serves each read by building a one-shot lambda around
 * this holder and invoking it at once.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.LibraryArtistRepository

/** ライブラリのアーティスト情報のリポジトリを保持する。 */
class LibraryArtistHolder internal constructor(internal val libraryArtistRepository: LibraryArtistRepository) {
    suspend fun getArtists() = GetArtistsLambda(this)()

    suspend fun getArtistsCursor() = ArtistsCursorLambda(this)()
}
