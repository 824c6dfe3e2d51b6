package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.PlaylistUseCase
import app.livedata.Event
import app.coroutines.LiveDataHelper
import com.ixvano.android.dhits.data.Playlist
import kotlinx.coroutines.launch

/**
 * With a null playlist, playlistId and playlistTitle start null and no musics are fetched.
 */
internal class PlaylistEditViewModel(
    val playlistUseCase: PlaylistUseCase,
    private val playlist: Playlist?,
) : ViewModel() {

    interface ViewModelFactory {
        fun create(playlist: Playlist?): PlaylistEditViewModel
    }

    /**
     * Passed to the title-exists check; null when no playlist was given.
     */
    internal val playlistId: String? = playlist?.id?.toString()

    var playlistTitle = playlist?.playlistTitle

    private var initialized = false
    val list = ArrayList<Any>()

    private val mutableSaved = MutableLiveData<Unit>()
    val saved = mutableSaved

    private val mutableError = MutableLiveData<Unit>()
    val error = mutableError

    private val mutableClose = MutableLiveData<Unit>()
    val close = mutableClose

    private val mutableCount = MutableLiveData<Long>()
    val count = mutableCount

    private val mutableSubmit = MutableLiveData<Unit>()
    val submitted = mutableSubmit

    val mutableExists = LiveDataHelper.createLiveData<Event<Boolean>>()
    val exists = mutableExists

    /**
     * Musics are loaded only for a given playlist; otherwise list stays empty.
     */
    init {
        if (playlist != null) {
            viewModelScope.launch(block = PlaylistMusicsFetch(this))
        }
    }
}
