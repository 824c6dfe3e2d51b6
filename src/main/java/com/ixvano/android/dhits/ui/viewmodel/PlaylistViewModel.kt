/*
 * Exposes playlists to the UI; playlists() runs a PlaylistFetch in viewModelScope and hands it
 * this view model, whose playlistItems is the mutable source behind playlistItemsView.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.PlaylistUseCase
import app.viewmodel.PlaylistFetch
import kotlinx.coroutines.launch

class PlaylistViewModel(
    val playlistUseCase: PlaylistUseCase,
) : ViewModel() {

    val playlistItems: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val playlistItemsView: LiveData<List<AdapterItem>> = playlistItems

    /**
     * Reads the playlists of the signed-in user (the two history playlists first) into
     * playlistItems.
     */
    fun playlists() {
        // viewModelScope cancels the fetch if the view model is cleared first.
        viewModelScope.launch { PlaylistFetch(this@PlaylistViewModel).run() }
    }
}
