package app.viewmodel2

import app.domain.deletePlaylistLambda
import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun PlaylistDetailViewModel.playlistDeleteRequest() {
    val list = playlistDetailView.value
    // Nothing is deleted until a playlist detail has been loaded.
    if (list != null) {
        withContext(Dispatchers.IO) {
            playlistUseCase.deletePlaylistLambda(list.id)
        }
    }
}
