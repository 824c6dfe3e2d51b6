/*
 * Requests one page of listening history from the my-page repository and returns a new Result
 * built from the response.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import org.json.JSONObject

/**
 * 曲の視聴履歴を取得するユースケースのコルーチン
 */
class RequestMusicHistoriesCoroutine(
    val useCase: MusicInfoRepositoryHolder,
    val page: Int
) {
    suspend operator fun invoke(): Result<JSONObject> {
        // Success keeps the JSON data, while Error copies the exception, errorType and errorCode
        // unchanged.
        return when (val value = useCase.myPageRepository.requestMusicHistories(page)) {
            is Result.Success -> Result.Success(value.data)
            is Result.Error -> Result.Error(value.exception, value.errorType, value.errorCode)
        }
    }
}
