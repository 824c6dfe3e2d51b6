package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor

import androidx.collection.j_2

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class AlbumListLoader(private val viewModel: LibraryAlbumViewModel) {

    suspend fun load() {
        val list = viewModel.libraryAlbumUseCase.getAlbums()
        // Taken before the placeholder is added, so the flag reports real albums, not a non-empty
        // list.
        val flag = list.isNotEmpty()
        if (list.isEmpty()) {
            val item = AdapterItem(297).apply {
                put("message", j_2.a(viewModel.albumRepository, R.string.empty_common))
            }
            // An empty result still shows one message row.
            list.add(item)
        }
        val cursor: Cursor = viewModel.libraryAlbumUseCase.getAlbumsCursor()
        viewModel.mutableAlbumData.value = LibraryAlbumViewModel.DisplayAlbumData().apply {
            albumList = list
            isHasItem = flag
            contentCursor = cursor
        }
    }
}
