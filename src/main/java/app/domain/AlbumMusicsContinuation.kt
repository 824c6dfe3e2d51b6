/*
 * Looks up the tracks of one album through the holder's repository when invoked.
 */
package app.domain

/**
 * アルバム ID から曲一覧を取得する
 */
class AlbumMusicsContinuation(
    private val useCase: LibraryAlbumMusicHolder, private val albumId: Long
) {
    suspend operator fun invoke() = useCase.repository.getMusicsByAlbumId(albumId)
}
