/*
 * Reads all albums and an album cursor on the IO dispatcher, fills an empty result with one
 * message item, then publishes the list, a has-items flag and the cursor together through
 * mutableAlbumData.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.database.Cursor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem

class AlbumListLoader(private val viewModel: LibraryAlbumViewModel) {

    suspend fun load() {
        val list = withContext(Dispatchers.IO) {
            viewModel.libraryAlbumUseCase.albumRepository.getAllAlbums().toMutableList()
        }
        // Captured before the placeholder is added, so an empty library gives hasItem false while
        // albumList still holds the single message entry.
        val flag = list.isNotEmpty()
        if (list.isEmpty()) {
            val item = AdapterItem(297).apply {
                put("message", viewModel.albumRepository.getString(R.string.empty_common))
            }
            list.add(item)
        }
        val cursor: Cursor = withContext(Dispatchers.IO) {
            viewModel.libraryAlbumUseCase.albumRepository.getAlbumsCursor()
        }
        viewModel.mutableAlbumData.value = viewModel.DisplayAlbumData().apply {
            albumList = list
            hasItem = flag
            this.cursor = cursor
        }
    }
}
