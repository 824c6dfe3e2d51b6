/*
 * Keeps the local library's artist list for the library screen. reqProgramListAll hands this
 * ViewModel to ArtistListLoader in viewModelScope. The list, its hasItem flag and its cursor
 * arrive together in artistData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import androidx.lifecycle.viewModelScope
import helper.AppHelper
import kotlinx.coroutines.launch
import app.domain.LibraryArtistHolder

/**
 * library画面
 * [アーティスト]表示
 */
class LibraryArtistViewModel(
    internal val libraryArtistUseCase: LibraryArtistHolder,
    internal val artistRepository: AppHelper
) : ViewModel() {
    val mutableArtistData = MutableLiveData<DisplayArtistData>()
    val artistData: MutableLiveData<DisplayArtistData> = mutableArtistData

    /** Reads every artist of the local library (with its index cursor) into artistData. */
    fun reqProgramListAll() {
        viewModelScope.launch { ArtistListLoader(this@LibraryArtistViewModel).load() }
    }

    /**
     * Immutable, and the cursor cannot be null, so every posted value carries a cursor, unlike the
     * album screen's mutable holder.
     */
    data class DisplayArtistData(
            val list: List<AdapterItem>,
            val hasItem: Boolean,
            val cursor: Cursor
    )
}
