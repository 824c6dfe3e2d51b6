/*
 * Fetches favorite videos on the IO dispatcher and maps the result onto LiveData. A success is
 * turned into a list, given one empty item when blank, handed to UpdateFavoriteVideoTask when the
 * check below allows it, and posted; errors feed the refresh, error-code or page-index sources.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.FavoriteVideoViewModel
import app.domain.RequestVideoFavoritesAction
import app.domain.UpdateFavoriteVideoTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun FavoriteVideoViewModel.requestFavoriteVideoProgramFromApiCoroutine() {
    val result = withContext(Dispatchers.IO) { RequestVideoFavoritesAction(favoriteUseCase)() }
    // A result that is neither Success nor Error matches no branch, so nothing is posted.
    when (result) {
        is Result.Success<*> -> {
            val jsonObject = result.data as JSONObject
            val list = favoriteUseCase.makeFavoriteVideoList(jsonObject).toMutableList()
            if (list.isEmpty()) {
                list.add(FavoriteVideoViewModel.buildEmptyItem(this))
            }
            // Skipped only for a list of exactly one item of type 297; any other size or type runs
            // the update.
            if (list.size != 1 || list[0].type != 297) {
                withContext(Dispatchers.IO) {
                    UpdateFavoriteVideoTask(favoriteUseCase, jsonObject).run()
                }
            }
            favoriteVideoSource.postValue(list)
        }

        is Result.Error<*> -> {
            when (result.errorType) {
                Result.ErrorType.RESPONSE_ERROR -> refreshEventSource.value = Unit
                // These three codes post a single empty item instead of an error code.
                Result.ErrorType.RESULT_ERROR -> when (result.errorCode) {
                    -112, -111, -110 -> {
                        val list = arrayListOf(FavoriteVideoViewModel.buildEmptyItem(this))
                        favoriteVideoSource.postValue(list)
                        return
                    }

                    else -> errorCodeSource.postValue(result.errorCode)
                }

                else -> pageIndexSource.postValue(result.errorCode)
            }
        }
    }
}
