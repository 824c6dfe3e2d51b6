package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import o6.EventRouter
import app.domain.LibraryAlbumUseCase

/**
 * library画面
 * [アルバム]表示
 */
class LibraryAlbumViewModel(
    private val libraryAlbumUseCase: LibraryAlbumUseCase,
    private val albumRepository: EventRouter
) : ViewModel() {
    val mutableAlbumData = MutableLiveData<DisplayAlbumData>()
    val albumData: MutableLiveData<DisplayAlbumData> = mutableAlbumData

    /**
     * This is an inner class, so each instance holds this ViewModel and must be created through
     * it. cursor stays null until assigned.
     */
    inner class DisplayAlbumData {
        var albumList: List<AdapterItem> = ArrayList()
        var hasItem = false
        var cursor: Cursor? = null
    }
}
