/*
 * Lets ViewModelProvider build the artist music-list view model by handing the held artist,
 * possibly null, to the assisted factory, whatever class is requested.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvano.android.dhits.data.Artist

class LibraryArtistMusicsViewModelProviderFactory(
    private val factory: LibraryArtistMusicsViewModel.LibraryArtistMusicsViewModelAssistedFactory,
    private val artist: Artist?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(artist) as T
}
