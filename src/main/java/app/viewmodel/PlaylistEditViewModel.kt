/*
 * Keeps the state for creating or editing a playlist: the title, the song list and LiveData that
 * the screen observes for save, error, close, count, submit and title-exists results. Work runs in
 * `viewModelScope` through top-level coroutine functions that receive this view model and write
 * back into its mutable fields. A null playlist means a new one, and only an existing playlist has
 * its songs fetched when the view model is built.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.PlaylistUseCase
import app.livedata.Event
import app.coroutines.LiveDataHelper
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Playlist
import kotlinx.coroutines.launch

class PlaylistEditViewModel(
    val playlistUseCase: PlaylistUseCase,
    val playlist: Playlist?,
) : ViewModel() {

    interface ViewModelFactory {
        fun create(playlist: Playlist?): PlaylistEditViewModel
    }

    /**
     * This is null for a new playlist, and the title check and save receive it in that form.
     */
    internal val playlistId: String? = playlist?.id?.toString()

    var playlistTitle = playlist?.playlistTitle

    /**
     * Set once the title or the songs were changed; closing then asks for confirmation.
     */
    var initialized = false
    val list = ArrayList<AdapterItem>()

    val mutableSaved = MutableLiveData<Unit>()
    /**
     * This is the same object as `mutableSaved`, not a read-only copy; the same holds for the
     * other exposed pairs below.
     */
    val saved = mutableSaved

    val mutableError = MutableLiveData<Unit>()
    val error = mutableError

    val mutableClose = MutableLiveData<Unit>()
    val close = mutableClose

    val mutableCount = MutableLiveData<Long>()
    val count = mutableCount

    val mutableSubmit = MutableLiveData<Unit>()
    val submitted = mutableSubmit

    /**
     * Wrapping the result in an Event lets the screen react once per check.
     */
    val mutableExists = LiveDataHelper.createLiveData<Event<Boolean>>()
    val exists = mutableExists

    init {
        if (playlist != null) {
            viewModelScope.launch { fetchPlaylistMusics(this@PlaylistEditViewModel) }
        }
    }

    /**
     * Checks whether another playlist has this title; the answer comes through exists.
     */
    fun checkTitleAndMakeNewPlaylist(title: String) {
        // The title is stored before the check, so a later save uses it.
        playlistTitle = title
        viewModelScope.launch { existsPlaylistTitleCoroutine(this@PlaylistEditViewModel, title) }
    }

    /**
     * Saves the title and the songs in their current order.
     */
    fun updatePlaylist() {
        // The qualified name is needed, because an unqualified call would resolve to this member
        // and call itself.
        viewModelScope.launch { app.viewmodel.updatePlaylist(this@PlaylistEditViewModel) }
    }
}
