/*
 * Loads the cached favorite-music JSON on IO and, when present, posts its parsed list, with a
 * placeholder item if the list is empty; a JSONException fires the login event instead. Then, if
 * connected, a separate coroutine refreshes from the API; offline with no cache, the retry event
 * fires.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.ui.viewmodel.FavoriteMusicViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import app.domain.FindFavoriteContinuation

internal suspend fun FavoriteMusicViewModel.requestFavoriteProgramCoroutine() {
    val jsonObject = withContext(Dispatchers.IO) {
        FindFavoriteContinuation(favoriteUseCase)()
    }
    if (jsonObject != null) {
        try {
            val list = favoriteUseCase.makeFavoriteMusicList(jsonObject).toMutableList()
            if (list.isEmpty()) {
                list.add(FavoriteMusicViewModel.buildEmptyItem(this))
            }
            favoriteMusicSource.postValue(list)
        } catch (e: JSONException) {
            loginEventSource.value = Unit
        }
    }
    // Connected: refresh from the API. Offline: a retry event fires only when nothing was cached.
    if (connectivityUseCase.isConnected()) {
        // Launched rather than awaited, so this function returns before the API request finishes.
        viewModelScope.launch {
            requestFavoriteProgramFromApiCoroutine()
        }
    } else if (jsonObject == null) {
        retryEventSource.value = Unit
    }
}
