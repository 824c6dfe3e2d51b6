package app.viewmodel

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.ArtistMusicsRepositoryHolder
import app.domain.PlayerCallbackRegistry
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Artist
import kotlinx.coroutines.launch

/**
 * The songs of one artist in the local library (ライブラリ アーティストの楽曲一覧).
 */
class LibraryArtistMusicsViewModel(
    val libraryArtistMusicsUseCase: ArtistMusicsRepositoryHolder,
    val playerUseCase: PlayerCallbackRegistry,
    val artist: Artist?,
) : ViewModel() {

    /**
     * Creates the view model once the artist is known.
     */
    interface LibraryArtistMusicsViewModelAssistedFactory {
        fun create(artist: Artist?): LibraryArtistMusicsViewModel
    }

    val artistMusics = MutableLiveData<List<AdapterItem>>()

    val artistMusicsLiveData: LiveData<List<AdapterItem>> = artistMusics

    /** The rows of the indexed song list; the same data as artistMusics. */
    val indexItems: LiveData<List<AdapterItem>> = artistMusics

    /**
     * The index cursor of the songs; set before artistMusics gets its value.
     */
    lateinit var cursor: Cursor

    fun getArtistMusics() {
        viewModelScope.launch { fetchArtistMusicListCoroutine() }
    }
}
