/*
 * Requests the user's music list from the API, parses the response body as JSON and maps the
 * server result to an ApiResult. The request, the body read and the save through the repository
 * run on the IO dispatcher. JSON parsing and the result mapping stay on the caller's context.
 */
package app.domain

import app.result.ApiResult
import app.util.Logger
import com.ixvano.android.dhits.data.repository.MyHitsApiRepository
import com.ixvano.android.dhits.data.repository.MyHitsRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MyHitsForPlaylistBackupUseCase(
    val apiRepository: MyHitsApiRepository,
    val repository: MyHitsRepository,
) {
    /**
     * Returns Completed after saving the body for server result 0, Completed without saving for
     * -111 or -112, Error for any other result, and RequestError with the request code when it is
     * neither 1 nor 101.
     */
    suspend fun fetchMyHits(): ApiResult<Int> {
        try {
            val requestResult = withContext(Dispatchers.IO) {
                apiRepository.requestMusicsSync()
            }
            return when {
                requestResult.code == 1 || requestResult.code == 101 -> {
                    // A null body returns Error(-999) straight from the function, before any JSON
                    // parsing.
                    val result = JSONObject(withContext(Dispatchers.IO) {
                        requestResult.response?.body?.string()
                    } ?: return ApiResult.Error(-999))
                    // getInt throws when "result" is missing or not a number, and the catch below
                    // turns that into Error(-999).
                    val resultCode = result.getInt("result")
                    when {
                        resultCode == 0 -> {
                            withContext(Dispatchers.IO) {
                                repository.preserveAll(result)
                            }

                            ApiResult.Completed(resultCode)
                        }
                        resultCode == -111 || resultCode == -112 -> {
                            ApiResult.Completed(resultCode)
                        }
                        else -> {
                            ApiResult.Error(resultCode)
                        }
                    }
                }
                else -> {
                    ApiResult.RequestError(requestResult.code)
                }
            }
        } catch (e: Throwable) {
            // message and log level are read, nothing is logged
            e.message
            Logger.logLevel
            // A cancellation maps to EmptyResult rather than Error(-999). Any other throwable,
            // including a JSON parse error, becomes Error(-999).
            return if (e is CancellationException) ApiResult.EmptyResult() else ApiResult.Error(-999)
        }
    }
}
