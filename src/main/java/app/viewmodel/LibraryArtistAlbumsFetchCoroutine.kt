/*
 * Loads an artist's albums and album cursor on the IO dispatcher, stores the cursor on the view
 * model, then publishes the list.
 */
package app.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LibraryArtistAlbumsFetchCoroutine {
    @JvmStatic
    suspend fun fetchAlbumList(viewModel: LibraryArtistAlbumsViewModel) {
        val albums = withContext(Dispatchers.IO) {
            // A null artist falls back to id 0L.
            viewModel.libraryArtistAlbumsUseCase.findAlbumsByArtistId(viewModel.artist?.id ?: 0L)
        }.toMutableList()
        withContext(Dispatchers.IO) {
            viewModel.libraryArtistAlbumsUseCase.findAlbumCursorByArtistId(
                viewModel.artist?.id ?: 0L
            )
        }.also { viewModel.cursor = it }
        // This runs only after both IO blocks return, so cursor is already assigned when observers
        // receive the list.
        viewModel.albumList.setValue(albums)
    }
}
