/*
 * Posts an empty JSON object to the cloud_rights endpoint through one ApiClient kept for the
 * repository's lifetime. Both methods ask for the connection to be closed after the request.
 * requestRights maps the response with toResult, while requestRightsSync returns the unmapped
 * RequestResult so the caller interprets it.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import app.http.callbacks.ApiClient
import app.http.results.toResult
import app.util.DomainUrls
import com.ixvano.android.dhits.data.Result
import org.json.JSONObject

/**
 * クラウド権利APIとの通信を担当するRepositoryクラスです。
 * このクラスは、クラウド権利情報を取得するための機能を提供します。
 *
 * @param context アプリケーションコンテキスト
 */
class CloudRightsApiRepository(private val context: Context) {
    /**
     * クラウド権利APIクライアント
     *
     * APIのエンドポイントに対してリクエストを送信するためのクライアントです。
     * タイムアウトの長い `ApiClient` を使用してAPIを呼び出します。
     */
    private val cloudRightsClient = ApiClient(context, 0)

    /**
     * クラウドの権利情報をAPIから取得します。
     *
     * このメソッドはAPIへリクエストを送信し、その結果を返します。
     *
     * @return クラウドの権利情報を含むResult型オブジェクト
     */
    suspend fun requestRights(): Result<JSONObject> = cloudRightsClient.run {
        putHeader("connection", "close")
        putHeader("http.keepAlive", "false")
        // Inside run, this is the ApiClient, so the label selects the repository's context.
        // requestRightsSync uses the client's own context instead.
        postJsonSync(DomainUrls.apiUrl(this@CloudRightsApiRepository.context, "cloud_rights"), JSONObject()).toResult()
    }

    /**
     * This returns the raw ApiClient.RequestResult without mapping it through toResult.
     */
    suspend fun requestRightsSync(): ApiClient.RequestResult {
        return cloudRightsClient.run {
            putHeader("connection", "close")
            putHeader("http.keepAlive", "false")
            // クライアントが保持するコンテキストを使用する
            return@run postJsonSync(DomainUrls.apiUrl(this.context, "cloud_rights"), JSONObject())
        }
    }
}
