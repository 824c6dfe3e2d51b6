package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import o6.EventRouter
import app.domain.LibraryArtistHolder

/**
 * library画面
 * [アーティスト]表示
 */
class LibraryArtistViewModel(
    private val libraryArtistUseCase: LibraryArtistHolder,
    private val artistRepository: EventRouter
) : ViewModel() {
    val mutableArtistData = MutableLiveData<DisplayArtistData>()
    val artistData: MutableLiveData<DisplayArtistData> = mutableArtistData

    /**
     * cursor is non-null, so a value needs an existing Cursor. hasItem is passed separately rather
     * than derived from list.
     */
    data class DisplayArtistData(
            val list: List<AdapterItem>,
            val hasItem: Boolean,
            val cursor: Cursor
    )
}
