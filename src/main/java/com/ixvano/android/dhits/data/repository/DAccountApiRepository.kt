/*
 * Sends two d-account HTTP requests and converts each raw response with toResult. The mask check
 * is a GET that forwards the WebView auth cookie and a Referer. The info request is a POST whose
 * JSON body carries the masking id and a 0/1 result flag. Each call builds a fresh ApiClient, so
 * headers do not carry over between calls.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import app.http.results.toResult
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Result
import app.http.callbacks.ApiClient
import app.http.callbacks.AuthorizationRequest
import app.http.callbacks.ShareTargetFactory
import org.json.JSONException
import org.json.JSONObject
import app.util.DomainUrls
import app.util.NetworkUtils

/**
 * purpose: dアカウントに関するリポジトリ
 */
class DAccountApiRepository(private val context: Context) {

    /**
     * Dアカウントのmask解除可否判定を行う
     *
     */
    suspend fun requestAccountMaskCheck(): Result<JSONObject> {
        @Suppress("SwallowedException")
        val authorizationRequest: ApiClient = AuthorizationRequest(context)
        val context = context

        val cookieManager = CookieManager.getInstance()
        // The cookie is looked up for the URL stored in a string resource. TextUtils.isEmpty also
        // treats a null result as empty, so the Cookie header is sent only when a cookie exists.
        val authCookie = cookieManager.getCookie(
            authorizationRequest.getContext().getString(R.string.url_docomo_auth_cookie)
        )

        if (!TextUtils.isEmpty(authCookie)) {
            authorizationRequest.putHeader("Cookie", authCookie)
        }
        authorizationRequest.putHeader("Referer", DomainUrls.pageUrl(context, "url_page_top"))
        // The host comes from a string resource and the path from NetworkUtils. The scheme is
        // added only when the request is made.
        val url: String =
            context.getString(R.string.docomo_domain_product) + NetworkUtils.getUrl(
                context,
                "url_docomo_mask_check",
                null
            )
        val result = authorizationRequest.getSync(
            "https://" + url
        )

        return result.toResult()
    }

    /**
     * Dアカウント情報を取得する
     *
     */
    suspend fun requestDAccount(maskingId: String?, gSmaValue: Boolean): Result<JSONObject> {
        @Suppress("SwallowedException")
        val shareTargetFactory: ApiClient = ShareTargetFactory(context)
        val context = context
        val postData = JSONObject()
        try {
            // A null maskingId is sent as an empty string, so the key is always present.
            postData.put("gSmtMasking", maskingId?: "")
            // The flag is inverted into an int. For example, gSmaValue true sends gSmtResult 0 and
            // false sends 1.
            postData.put("gSmtResult", gSmaValue.let {
                if(it) {
                    0
                } else {
                    1
                }
            })
        } catch (e: JSONException) {
            // 送信データの作成に失敗しても送信は続ける
        }

        val result = shareTargetFactory.postJsonSync(
            DomainUrls.apiUrl(
                context,
                "daccount_info"
            ),
            postData
        )
        return result.toResult()
    }
}
