/*
 * Loads all artists on the IO dispatcher, publishes a non-empty result to the view model's
 * LiveData, then calls requestFollowArtists.
 */
package app.viewmodel

import app.domain.FindAllArtistAction
import com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchAllArtistsJob(viewModel: FollowArtistViewModel) {

    val artists = withContext(Dispatchers.IO) {
        FindAllArtistAction(viewModel.followArtistUseCase).invoke()
    }
    // An empty result leaves the previous artist list in place.
    if (artists.isNotEmpty()) {
        viewModel.artistItemsLiveData.value = artists
    }
    viewModel.requestFollowArtists()
}
