/*
 * Requests video favorites through the play API repository and rebuilds its Result, keeping the
 * data on success or the exception, type and code on error.
 */
package app.domain

import com.ixvano.android.dhits.data.Result

/**
 * 動画のお気に入りをリクエストするアクション
 */
class RequestVideoFavoritesAction(
    private val favoriteUseCase: FavoriteListMapper
) {
    suspend operator fun invoke(): Result<Any?> =
        when (val result = favoriteUseCase.playApiRepository.requestVideoFavorites()) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> Result.Error(result.exception, result.errorType, result.errorCode)
        }
}
