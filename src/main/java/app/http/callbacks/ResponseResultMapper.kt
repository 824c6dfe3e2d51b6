/*
 * Maps a request result to success carrying its code when the code is 1 or 101, and to a failure
 * wrapping ResponseException with that code otherwise.
 */
package app.http.callbacks

import com.ixvano.android.dhits.http.ResponseException

object ResponseResultMapper : Function1<ApiClient.RequestResult, Result<Any>> {
    override fun invoke(response: ApiClient.RequestResult): Result<Any> {
        return when (response.code) {
            1, 101 ->
                Result.success(response.code)
            else ->
                Result.failure(ResponseException(response.code))
        }
    }
}
