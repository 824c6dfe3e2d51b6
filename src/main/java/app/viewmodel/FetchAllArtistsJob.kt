package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.domain.FindAllArtistAction
import com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads artists off the main thread. An empty result keeps the current items, and follows are
 * requested either way.
 */
suspend fun fetchAllArtistsJob(viewModel: FollowArtistViewModel) {

    val artists = withContext(Dispatchers.IO) {
        FindAllArtistAction(viewModel.followArtistUseCase).invoke()
    }
    if (artists.isNotEmpty()) {
        (viewModel.artistItemsLiveData as MutableLiveData).value = artists
    }
    viewModel.requestFollowArtists()
}
