/*
 * Deletes the playlist backup by posting an empty JSON object to /myplaylist/delete on the product
 * API domain. It maps the outcome to a Result whose success value is the response body's result
 * field.
 */
package app.http.callbacks

import android.content.Context
import app.settings.AppSettings
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.http.ResponseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MyPlaylistBackupDeleteClient(context: Context) : ApiClient(context) {

    suspend fun deleteBackup(): Result<Int> {
        // APIを実行
        val defaultResult = Result.failure<Int>(ResponseException(11))
        // This context is the one the client was built with.
        val context = this.context
        val userInfo = AppSettings.getUserInfo(context)
        val status = userInfo?.userStatus ?: -1
        // Missing user info counts as status -1. In that case no request is sent and the result is
        // failure with ResponseException(11).
        if (status == -1) {
            return defaultResult
        } else {
            // The request runs on the IO dispatcher. A null RequestResult leaves the default
            // failure in place.
            val response: ApiClient.RequestResult? = withContext(Dispatchers.IO) {
                val domain = context.getString(R.string.api_domain_product)
                postJsonSync(
                    "https://" + domain + "/myplaylist/delete",
                    JSONObject()
                )
            }
            var result = defaultResult
            if (response != null) {
                val code = response.code
                // 1 と 101 以外はエラーとして返す
                if (code == 1 || code == 101) {
                    // For codes 1 and 101, the body is read on IO. For example, {"result":3}
                    // yields success(3), and a body without result yields 0 because optLong
                    // defaults to 0.
                    val body = withContext(Dispatchers.IO) { response.response?.body?.string() }
                    val errorCode = if (body != null) {
                        JSONObject(body).optLong("result")
                            .toInt()
                    } else {
                        -999
                    }
                    result = Result.success(errorCode)
                } else {
                    // Any other code, such as 500, becomes a failure carrying that code.
                    result = Result.failure<Int>(ResponseException(code))
                }
            }

            return result
        }
    }
}
