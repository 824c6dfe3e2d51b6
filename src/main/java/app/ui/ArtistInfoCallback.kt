/*
 * Turns an artist request's response into work for ArtistDetailFragment: a failed call opens the
 * error dialog for the method id, a non-zero result code goes back to the fragment, and a zero
 * code starts the artist and program-list tasks.
 */
package app.ui

import app.http.callbacks.ApiResponseCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/***
 * アーティスト情報取得APIのコールバック
 */
class ArtistInfoCallback(
    val fragment: ArtistDetailFragment
) : ApiResponseCallback() {

    /**
     * APIコール失敗時
     *
     * @param call API呼び出しインスタンス
     * @param e 例外インスタンス
     * @param method メソッド識別用情報
     */
    override fun onError(call: Call?, e: IOException?, method: Int) {
        fragment.showErrorDialog(method, null)
    }

    /**
     * APIコール成功時
     *
     * @param call API呼び出しインスタンス
     * @param response APIレスポンス
     * @param method メソッド識別用情報
     */
    override fun onSuccess(call: Call?, response: Response?, method: Int) {
        when(method) {
            1, 101 -> {
                try {
                    // A missing body throws into the catch below, which drops the response
                    // silently, as it does any JSON failure.
                    val respStr = response?.body?.string() ?: throw Exception()
                    val json = JSONObject(respStr)
                    val result = json.getInt("result")
                    if (result != 0) {
                        fragment.handleResultJson(json)
                        return
                    }
                    // Both tasks get the same parsed JSON object.
                    ArtistLoadTask(fragment, json).execute()
                    ArtistProgramListTask(fragment, json).execute()
                } catch (e: Exception) {
                    // 解析に失敗した場合は何もしない
                }
            }
        }
    }
}
