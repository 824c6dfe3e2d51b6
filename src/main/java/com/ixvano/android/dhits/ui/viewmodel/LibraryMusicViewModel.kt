/*
 * Keeps the local library's song list for the library screen, with results going to musicData.
 * fetchMusicList is a suspend function that launches nothing itself. The caller's coroutine
 * therefore decides the scope and when the load is cancelled, unlike the album and artist loads,
 * which run in viewModelScope.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvano.android.dhits.data.AdapterItem
import app.domain.LibraryMusicHolder
import app.domain.PlayerCallbackRegistry

/**
 * library画面
 * [音楽]表示
 */
class LibraryMusicViewModel(
    internal val libraryMusicUseCase: LibraryMusicHolder,
    internal val playerUseCase: PlayerCallbackRegistry
) : ViewModel() {
    val mutableMusicData = MutableLiveData<DisplayMusicData>()
    val musicData: MutableLiveData<DisplayMusicData> = mutableMusicData

    /** Reads every song of the local library (with its index cursor) into musicData. */
    suspend fun fetchMusicList() = MusicListLoader(this).load()

    /**
     * Same shape as the artist data: immutable, with a non-null cursor.
     */
    data class DisplayMusicData(
        val list: List<AdapterItem>,
        val hasItem: Boolean,
        val cursor: Cursor
    )
}
