package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor

import androidx.collection.j_2

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class ArtistListLoader(private val viewModel: LibraryArtistViewModel) {

    suspend fun load() {
        // Copied to a mutable list so a message row can be appended.
        val list = viewModel.libraryArtistUseCase.getArtists().toMutableList()
        // Read before that row goes in, so it stays false when only the message shows.
        val flag = list.isNotEmpty()
        if (list.isEmpty()) {
            val item = AdapterItem(297).apply {
                put("message", j_2.a(viewModel.artistRepository, R.string.empty_common))
            }
            list.add(item)
        }
        val cursor: Cursor = viewModel.libraryArtistUseCase.getArtistsCursor()
        viewModel.mutableArtistData.value = LibraryArtistViewModel.DisplayArtistData(list, flag, cursor)
    }
}
