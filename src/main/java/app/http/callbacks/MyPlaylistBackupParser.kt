/*
 * Turns a request result into a Result for the playlist backup. Only codes 1 and 101 pass; any
 * other code becomes a failure carrying a ResponseException with that code. A body is decoded into
 * MyPlaylistBackup, and a null body yields the constructor's fallback as a success.
 */
package app.http.callbacks

import app.util.Logger
import com.ixvano.android.dhits.http.ResponseException
import com.ixvano.android.dhits.http.response.MyPlaylistResponse
import kotlinx.serialization.decodeFromString
import org.json.JSONObject

class MyPlaylistBackupParser(
    private val fallback: Any?,
    private val client: MyPlaylistClient,
) : Function1<Any?, Result<Any?>> {
    override fun invoke(p1: Any?): Result<Any?> {
        val result = p1 as ApiClient.RequestResult
        if (result.code != 1 && result.code != 101) {
            return Result.failure(
                ResponseException(result.code)
            )
        }
        // OkHttp lets a response body be read only once, so this single string is reused for both
        // parsing steps below.
        val responseBody = result.response?.body?.string()
        val responseData = if (responseBody != null) {
            val json = client.json
            val response = json.decodeFromString<MyPlaylistResponse.MyPlaylistBackup>(responseBody)
            // errorCode is read separately and becomes null when it is missing or not numeric; it
            // is then stored as parsedErrorCode on a copy.
            val errorCodeResult = runCatching {
                JSONObject(responseBody).getLong("errorCode")
            }
            val errorCode = errorCodeResult.getOrNull()
            val backup = response.copy(parsedErrorCode = errorCode)
            backup.toString()
            Logger.logLevel
            backup
        } else {
            fallback
        }
        return Result.success(responseData)
    }
}
