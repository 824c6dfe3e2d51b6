/*
 * Keeps the local library's album list for the library screen. loadAlbums hands this ViewModel to
 * AlbumListLoader in viewModelScope, and the result lands in albumData as a DisplayAlbumData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import androidx.lifecycle.viewModelScope
import helper.AppHelper
import kotlinx.coroutines.launch
import app.domain.LibraryAlbumUseCase

/**
 * library画面
 * [アルバム]表示
 */
class LibraryAlbumViewModel(
    internal val libraryAlbumUseCase: LibraryAlbumUseCase,
    internal val albumRepository: AppHelper
) : ViewModel() {
    val mutableAlbumData = MutableLiveData<DisplayAlbumData>()
    val albumData: MutableLiveData<DisplayAlbumData> = mutableAlbumData

    /** Reads every album of the local library (with its index cursor) into albumData. */
    fun loadAlbums() {
        viewModelScope.launch { AlbumListLoader(this@LibraryAlbumViewModel).load() }
    }

    /**
     * Starts with an empty list, hasItem false and no cursor, and its fields can still change
     * after the value is posted. Because it is an inner class, each instance holds a reference to
     * this ViewModel.
     */
    inner class DisplayAlbumData {
        var albumList: List<AdapterItem> = ArrayList()
        var hasItem = false
        var cursor: Cursor? = null
    }
}
