/*
 * Loads the album track list for LibraryAlbumMusicViewModel on Dispatchers.IO and stores it in
 * albumList. When an artist is set, it queries by album id and artist id; otherwise it queries by
 * album id alone.
 */
package app.viewmodel

import app.domain.AlbumMusicsContinuation
import app.domain.GetMusicsByAlbumIdArtistIdAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * アルバム詳細リストの非同期取得。
 */
suspend fun LibraryAlbumMusicViewModel.LibraryAlbumListFetchCoroutine() {
    val local = artist
    val localAlbum = album
    val useCase = libraryAlbumMusicUseCase
    // アルバム未指定時は 0
    val albumId = localAlbum?.id ?: 0L
    // For example, with album null and an artist whose id is 5, this runs
    // GetMusicsByAlbumIdArtistIdAction(useCase, 0, 5).
    if (local != null) {
        val artistId = local.id
        // Only the fetch runs on IO; the assignment happens back on the caller's context, which
        // must be the main thread for MutableLiveData.value.
        albumList.value = withContext(Dispatchers.IO) {
            app.domain.GetMusicsByAlbumIdArtistIdAction(
                useCase,
                albumId,
                artistId
            )()
        }
    } else {
        albumList.value = withContext(Dispatchers.IO) {
            app.domain.AlbumMusicsContinuation(useCase, albumId)()
        }
    }
}
