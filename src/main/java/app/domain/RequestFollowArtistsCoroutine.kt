/*
 * Requests the followed artists from the my-page repository and returns them as a new Result.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import org.json.JSONObject

/**
 * フォローアーティストを取得するユースケースのコルーチン
 */
class RequestFollowArtistsCoroutine(val useCase: FollowArtistRepositoryHolder) {
    suspend operator fun invoke(): Result<JSONObject> {
        // The when covers both Success and Error, copying the data, or the exception, errorType
        // and errorCode, into a new Result of the same kind.
        return when (val value = useCase.myPageRepository.requestFollowArtists()) {
            is Result.Success -> Result.Success(value.data)
            is Result.Error -> Result.Error(value.exception, value.errorType, value.errorCode)
        }
    }
}
