/*
 * Backs an artist's library albums screen: fetch() launches LibraryArtistAlbumsFetchCoroutine in
 * viewModelScope, which assigns cursor and then posts albumList for observers.
 */
package app.viewmodel

import android.database.Cursor
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.domain.LibraryArtistAlbumsUseCase
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist

@StabilityInferred(parameters = 0)
class LibraryArtistAlbumsViewModel(
    val libraryArtistAlbumsUseCase: LibraryArtistAlbumsUseCase,
    val artist: Artist?
): ViewModel() {
    interface Factory {
        fun create(artist: Artist?): LibraryArtistAlbumsViewModel
    }
    val albumList: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    fun getAlbums(): MutableLiveData<List<AdapterItem>> = albumList
    /**
     * Only the fetch coroutine assigns this, so reading it before a fetch completes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cursor: Cursor

    /** Reads the artist's albums (and their index cursor) from the local library. */
    fun fetch() {
        // The coroutine is cancelled with viewModelScope when the model is cleared. Each call
        // starts a new fetch, and each fetch overwrites cursor and albumList.
        viewModelScope.launch { LibraryArtistAlbumsFetchCoroutine.fetchAlbumList(this@LibraryArtistAlbumsViewModel) }
    }
}
