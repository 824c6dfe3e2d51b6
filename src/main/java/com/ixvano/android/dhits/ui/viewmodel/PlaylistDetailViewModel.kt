/*
 * Loads one playlist for a detail screen: the playlist row, a header image URI and then the songs.
 * Repository reads run on the IO dispatcher, but the LiveData values are set with setValue after
 * switching back, so loadPlaylist must run in a coroutine on the main thread. The steps run in
 * order, each waiting for the one before.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.viewmodel.PlaylistMusicFetchJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Playlist
import app.domain.PlayHistoryHolder
import app.domain.PlayerCallbackRegistry
import app.domain.PlaylistUseCase

class PlaylistDetailViewModel(
    val playlistUseCase: PlaylistUseCase,
    val playHistoryUseCase: PlayHistoryHolder,
    val playerUseCase: PlayerCallbackRegistry,
) : ViewModel() {
    val playlistDetail: MutableLiveData<Playlist> = MutableLiveData()
    val playlistDetailView: LiveData<Playlist> = playlistDetail

    val playlistItems: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val playlistItemsView: LiveData<List<AdapterItem>> = playlistItems

    val statusMessage = MutableLiveData<String>()
    val statusMessageView: LiveData<String> = statusMessage

    /**
     * Set by the fragment from its playlist_id argument.
     */
    var playlistId:Long? = null

    /**
     * Reads the playlist row and then its songs from the local database.
     */
    suspend fun loadPlaylist(playlistId: Long) {
        val playlist = withContext(Dispatchers.IO) { playlistUseCase.playlistRepository.findPlaylist(playlistId) }
        playlistDetail.value = playlist
        // The header artwork: the history playlists show their latest song's album.
        statusMessage.value = withContext(Dispatchers.IO) {
            // IDs -2 and -3 are served by the play history repository; any other ID asks the
            // playlist repository for the album image of its items.
            when (playlistId) {
                -2L -> playHistoryUseCase.repository.getRecentlyMusicImageUri()
                -3L -> playHistoryUseCase.repository.getFrequentlyImageUri()
                else -> playlistUseCase.playlistRepository.getPlayItemsAlbumImageUri(playlistId)
            }
        }
        // Started only after the playlist and image values have been set; it receives this view
        // model and the same ID.
        PlaylistMusicFetchJob(this, playlistId).execute()
    }
}
