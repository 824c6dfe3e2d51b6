package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist

class LibraryAlbumMusicViewModelFactory(
    private val assistedFactory: LibraryAlbumMusicViewModel.Factory,
    private val artist: Artist?,
    private val album: Album?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and a LibraryAlbumMusicViewModel is always returned. Album goes
        // before artist to match Factory.createViewModel.
        return assistedFactory.createViewModel(album, artist) as T
    }
}
