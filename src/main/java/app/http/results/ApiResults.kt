package app.http.results

import app.http.callbacks.ApiClient
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.http.ResponseException
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Converts a finished request to a Result: a failed request (code other than 1 or 101) is
 * RESPONSE_FAILURE with that code, a body that is missing or no JSON is RESPONSE_ERROR, a
 * `result` other than 0 is RESULT_ERROR with that code and the JSON, else Success with the JSON.
 */
fun ApiClient.RequestResult.toResult(): Result<JSONObject> {
    if (!isSuccess) {
        return Result.Error(ResponseException(code), Result.ErrorType.RESPONSE_FAILURE, code)
    }
    val json = try {
        val body = response?.body?.string()
            ?: return Result.Error(ResponseException(11), Result.ErrorType.RESPONSE_ERROR)
        JSONObject(body)
    } catch (e: JSONException) {
        return Result.Error(e, Result.ErrorType.RESPONSE_ERROR)
    } catch (e: IOException) {
        return Result.Error(e, Result.ErrorType.RESPONSE_ERROR)
    } finally {
        response?.close()
    }
    val result = json.optInt("result", 0)
    if (result != 0) {
        return Result.Error(ResponseException(result), Result.ErrorType.RESULT_ERROR, result, json)
    }
    return Result.Success(json)
}
