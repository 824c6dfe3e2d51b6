package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
    /**
     * Each mutable field is written here and observed through its read-only View twin.
     */
    val playlistDetail: MutableLiveData<Playlist> = MutableLiveData()
    val playlistDetailView: LiveData<Playlist> = playlistDetail

    val playlistItems: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val playlistItemsView: LiveData<List<AdapterItem>> = playlistItems

    val statusMessage = MutableLiveData<String>()
    val statusMessageView: LiveData<String> = statusMessage

    /**
     * Starts null, and nothing in this class assigns it.
     */
    var playlistId:Long? = null
}
