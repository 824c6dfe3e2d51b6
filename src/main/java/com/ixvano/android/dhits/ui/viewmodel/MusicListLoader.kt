/*
 * Loads all music entries and a music cursor on the IO dispatcher, adds one message item when
 * there are none, and publishes both with a has-items flag in one DisplayMusicData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicListLoader(private val viewModel: LibraryMusicViewModel) {

    suspend fun load() {
        val list = withContext(Dispatchers.IO) {
            viewModel.libraryMusicUseCase.libraryMusicRepository.getMusics().toMutableList()
        }
        // Taken before padding, so zero entries yield false even though the list then holds the
        // message item.
        val flag = list.isNotEmpty()
        if (list.isEmpty()) {
            val item = AdapterItem(297).apply {
                put("message", viewModel.libraryMusicUseCase.resourcesRepository.getString(R.string.empty_common))
            }
            list.add(item)
        }
        val cursor: Cursor = withContext(Dispatchers.IO) {
            viewModel.libraryMusicUseCase.libraryMusicRepository.getMusicsCursor()
        }
        viewModel.mutableMusicData.value = LibraryMusicViewModel.DisplayMusicData(list, flag, cursor)
    }
}
