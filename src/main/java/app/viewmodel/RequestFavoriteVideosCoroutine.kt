/*
 * Refreshes favorite videos in two steps: a continuation found on the IO dispatcher is turned into
 * list items and posted, then a fresh API request is launched when online. When offline with no
 * continuation, a retry event is raised instead.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.domain.FindVideoContinuation
import com.ixvano.android.dhits.ui.viewmodel.FavoriteVideoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

internal class RequestFavoriteVideosCoroutine (private val viewModel: FavoriteVideoViewModel) {
    suspend operator fun invoke() {

        val continuation = viewModel.favoriteUseCase.let { useCase ->
            withContext(Dispatchers.IO) {
                FindVideoContinuation(useCase)()
            }
        }

        continuation?.let { favorite ->
            viewModel.favoriteUseCase.let { useCase ->
                try {
                    val result = useCase.makeFavoriteVideoList(favorite).toMutableList()
                    // A single placeholder item keeps the posted list from ever being empty.
                    if (result.isEmpty()) {
                        result.add(FavoriteVideoViewModel.buildEmptyItem(viewModel))
                    }
                    viewModel.favoriteVideoSource.postValue(result)
                } catch (e: JSONException) {
                    viewModel.loginEventSource.value = Unit
                }
            }
        }

        if (viewModel.connectivityUseCase.isConnected()) {
            // Launched in viewModelScope, so this call returns without waiting for the API
            // request.
            viewModel.viewModelScope.launch {
                viewModel.requestFavoriteVideoProgramFromApiCoroutine()
            }
        } else if (continuation == null) {
            viewModel.retryEventSource.value = Unit
        }
    }
}
