/*
 * Fetches favorite music on the IO dispatcher and maps the outcome onto LiveData. A success
 * becomes a list, padded with one empty item when blank, passed to UpdateFavoriteAction when the
 * check below allows it, then posted; errors go to the refresh, error-code or page-index sources.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.FavoriteMusicViewModel
import app.domain.FavoritesCoroutine
import app.domain.UpdateFavoriteAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun FavoriteMusicViewModel.requestFavoriteProgramFromApiCoroutine() {
    val result = withContext(Dispatchers.IO) {
        FavoritesCoroutine(favoriteUseCase).request()
    }
    when (result) {
        // A null result returns without posting anything, so observers keep their last value.
        null -> return
        is Result.Success<*> -> {
            val jsonObject = result.data as JSONObject
            val list = favoriteUseCase.makeFavoriteMusicList(jsonObject).toMutableList()
            if (list.isEmpty()) {
                list.add(FavoriteMusicViewModel.buildEmptyItem(this))
            }
            // The update runs unless the list is exactly one item of type 297; with two items, or
            // one item of another type, it runs.
            if (list.size != 1 || list[0].type != 297) {
                withContext(Dispatchers.IO) {
                    UpdateFavoriteAction(favoriteUseCase, jsonObject)()
                }
            }
            favoriteMusicSource.postValue(list)
        }

        is Result.Error<*> -> {
            when (result.errorType) {
                Result.ErrorType.RESPONSE_ERROR -> refreshEventSource.value = Unit
                // For the three codes below, one empty item is posted in place of an error code
                // and the function returns.
                Result.ErrorType.RESULT_ERROR -> when (result.errorCode) {
                    -112, -111, -110 -> {
                        val list = arrayListOf(FavoriteMusicViewModel.buildEmptyItem(this))
                        favoriteMusicSource.postValue(list)
                        return
                    }

                    else -> errorCodeSource.postValue(result.errorCode)
                }

                else -> pageIndexSource.postValue(result.errorCode)
            }
        }
    }
}
