package app.ui

import app.http.callbacks.ApiResponseCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

internal class ProgramReloadCallback(
        private val fragment: ProgramPageFragment
) : ApiResponseCallback() {
    /**
     * Network failures show an error dialog for the same type value that issued the request.
     */
    override fun onError(call: Call?, e: IOException?, type: Int) {
        fragment.showErrorDialog(type, null)
    }

    override fun onSuccess(call: Call?, response: Response?, type: Int) {
        when (type) {
            // Only requests 1 and 101 are handled. Any other type is ignored.
            1, 101 -> try {
                val body = response?.body?.string() ?: throw Exception()
                val json = JSONObject(body)
                val result = json.getInt("result")
                // When result is 0, three tasks start on the same JSON. Any other code goes to
                // handleResultJson.
                if (result == 0) {
                    ProgramLoadTask(fragment, json).execute()
                    MusicListLoadTask(fragment, json).execute()
                } else {
                    fragment.handleResultJson(json)
                }
            } catch (e: Exception) {
                // 応答を処理できない場合はエラーダイアログを表示する
                fragment.showErrorDialog(type, null)
            }
        }
    }
}
