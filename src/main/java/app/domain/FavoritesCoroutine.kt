/*
 * Requests favorites and re-wraps the repository Result, copying data on success and exception,
 * type and code on error.
 */
package app.domain

import com.ixvano.android.dhits.data.Result

class FavoritesCoroutine(private val useCase: FavoriteListMapper) {
    suspend fun request(): Result<Any>? =
        when (val result = useCase.playApiRepository.requestFavorites()) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> Result.Error(result.exception, result.errorType, result.errorCode)
        }
}
