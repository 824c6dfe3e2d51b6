/*
 * Adapts LibraryArtistAlbumsViewModel.Factory to ViewModelProvider.Factory: create ignores
 * modelClass, builds from the held, possibly null artist, and casts unchecked to T.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvano.android.dhits.data.Artist

class LibraryArtistAlbumsViewModelFactory(private val factory: LibraryArtistAlbumsViewModel.Factory, private val artist: Artist?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(artist) as T
}
