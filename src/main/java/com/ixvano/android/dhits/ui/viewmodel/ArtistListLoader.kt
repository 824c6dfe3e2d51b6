/*
 * Loads all artists and an artist cursor off the main thread, pads an empty result with a message
 * item, and publishes both with a has-items flag in one DisplayArtistData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class ArtistListLoader(private val viewModel: LibraryArtistViewModel) {

    suspend fun load() {
        val list = withContext(Dispatchers.IO) {
            viewModel.libraryArtistUseCase.libraryArtistRepository.getArtists().toMutableList()
        }
        // Read before padding, so with zero artists the flag is false although the published list
        // has one entry.
        val flag = list.isNotEmpty()
        if (list.isEmpty()) {
            val item = AdapterItem(297).apply {
                put("message", viewModel.artistRepository.getString(R.string.empty_common))
            }
            list.add(item)
        }
        val cursor: Cursor = withContext(Dispatchers.IO) {
            viewModel.libraryArtistUseCase.libraryArtistRepository.getArtistsCursor()
        }
        viewModel.mutableArtistData.value = LibraryArtistViewModel.DisplayArtistData(list, flag, cursor)
    }
}
