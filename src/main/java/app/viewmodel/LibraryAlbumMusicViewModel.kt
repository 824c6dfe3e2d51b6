/*
 * Holds the use cases and the optional artist and album for an album track screen, plus a LiveData
 * of list items that LibraryAlbumListFetchCoroutine fills. albumList and albumListLiveData are the
 * same object, so a write through either one reaches every observer. The nested Factory builds
 * instances from an album and an artist.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.LibraryAlbumMusicHolder
import app.domain.PlayerCallbackRegistry
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Album
import com.ixvano.android.dhits.data.Artist

/**
 * アルバム詳細リストViewModel
 */
class LibraryAlbumMusicViewModel(
    val libraryAlbumMusicUseCase: LibraryAlbumMusicHolder,
    val playerUseCase: PlayerCallbackRegistry,
    val artist: Artist?,
    val album: Album?,
) : ViewModel() {

    // アルバムの楽曲リスト用LiveData
    val albumList = MutableLiveData<List<AdapterItem>?>()

    // albumList と同一インスタンスを公開する参照
    val albumListLiveData: MutableLiveData<List<AdapterItem>?> = albumList

    /**
     * Factory for creating LibraryAlbumMusicViewModel instances.
     */
    interface Factory {
        /**
         * Takes album before artist, the reverse of the constructor order.
         */
        fun createViewModel(album: Album?, artist: Artist?): LibraryAlbumMusicViewModel
    }
}
