/*
 * Handles the HTTP replies for a program page. Transport errors and replies that cannot be parsed
 * both show an error dialog for the request id. On success, the body is parsed as JSON and routed
 * by its "result" field.
 */
package app.ui

import app.http.callbacks.ApiResponseCallback
import com.ixvano.android.dhits.data.outline.Program
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class ProgramResponseCallback(val fragment: ProgramPageFragment) : ApiResponseCallback() {
    override fun onError(call: Call?, e: IOException?, id: Int) {
        fragment.showErrorDialog(id, null)
    }

    override fun onSuccess(call: Call?, response: Response?, id: Int) {
        when (id) {
            // Only request ids 1 and 101 are handled; a success for any other id does nothing.
            1, 101 ->
                try {
                    // A missing body is thrown into the catch below, where an error is shown.
                    if (response?.body == null) {
                        throw Exception()
                    }

                    val rawData = response.body!!.string()
                    // A body that is not a JSON object throws here, which leads to the catch and
                    // its error dialog.
                    val resultJson = JSONObject(rawData)

                    // getInt throws if "result" is missing. Any nonzero value goes to
                    // handleResultJson on the calling thread, not the UI thread.
                    when (resultJson.getInt("result")) {
                        0 -> {
                            // If activity is null, no UI update is posted.
                            fragment.activity?.runOnUiThread { fragment.onProgramInfo(resultJson) }
                        }
                        else -> {
                            fragment.handleResultJson(resultJson)
                        }
                    }
                } catch (e: Exception) {
                    // 応答の解析や反映に失敗した場合はエラーを表示する
                    fragment.showErrorDialog(id, null)
                }
        }
    }

}
