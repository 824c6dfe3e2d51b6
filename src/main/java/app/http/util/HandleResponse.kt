package app.http.util

import app.http.callbacks.ApiClient
import com.ixvano.android.dhits.http.ResponseException

/**
 * Runs block on a finished request and closes the response afterwards. An exception thrown while
 * reading the response becomes a failure with code 11.
 */
fun <T> handleResponse(result: ApiClient.RequestResult, block: (ApiClient.RequestResult) -> Result<T>?): Result<T>? {
    return try {
        block(result)
    } catch (e: Exception) {
        Result.failure(ResponseException(11, e))
    } finally {
        result.response?.close()
    }
}
