package app.ui

import app.http.callbacks.ApiResponseCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * 音楽詳細のコールバック
 */
class MusicInfoCallback
/**
 * コンストラクタ
 *
 * @param fragment フラグメント
 */
    (
    /**
     * フラグメント
     */
    val fragment: MusicDetailFragment) : ApiResponseCallback() {
    /**
     * API結果（エラー）
     *
     * @param call 呼び出し元
     * @param e 例外
     * @param exceptionCode 例外コード
     */
    public override fun onError(call: Call?, e: IOException?, exceptionCode: Int) {
        fragment.showErrorDialog(exceptionCode, null)
    }

    /**
     * API結果（成功）
     *
     * @param call 呼び出し元
     * @param response レスポンス
     * @param resultCode 結果種別
     */
    public override fun onSuccess(call: Call?, response: Response?, resultCode: Int) {
        // Any exception, including a missing body or malformed JSON, shows an error dialog and
        // neither task is started.
        try {
            // Result codes other than 1 and 101 are ignored without any message.
            when (resultCode) {
                1, 101 -> {}
                else -> return
            }
            val body = response?.body
            val json: String? = body?.string()
            if (json == null) {
                throw Exception()
            }
            val jsonObject = JSONObject(json)
            val id = jsonObject.getInt("result")
            if (id != 0) {
                fragment.handleResultJson(jsonObject)
                return
            }
            // Both tasks are started from the same parsed JSONObject, and only when "result" is 0.
            MusicDetailTask(fragment, jsonObject)
                .execute()
            ArtistListParseTask(fragment, jsonObject)
                .execute()
        } catch (e: Exception) {
            fragment.showErrorDialog(resultCode, null)
        }
    }
}
