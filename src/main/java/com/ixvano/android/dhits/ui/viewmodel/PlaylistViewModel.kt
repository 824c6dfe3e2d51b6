package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.PlaylistUseCase

class PlaylistViewModel(
    val playlistUseCase: PlaylistUseCase,
) : ViewModel() {

    /**
     * Written through this field. Observers use the read-only playlistItemsView.
     */
    val playlistItems: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val playlistItemsView: LiveData<List<AdapterItem>> = playlistItems
}
