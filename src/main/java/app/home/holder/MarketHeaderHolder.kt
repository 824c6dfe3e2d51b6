/*
 * Shows a full-width market page in a WebView inside a staggered grid, picking the page URL from
 * the ids an adapter item carries. bind builds the URL, stores it in webUrl, makes the row span
 * every column, attaches a new MarketWebViewClient and loads the page. The client fetches each
 * resource itself with OkHttp and hands the bytes back to the WebView. It hides the WebView when
 * the main page answers with a status other than 200, when a load or SSL error is reported, or
 * when a link has no app to open it. The client reads holder.webUrl to recognise the main page, so
 * bind sets that field before loading.
 */
package app.home.holder

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.viewholder.BaseViewHolder
import app.util.DeviceInfo
import app.util.DomainUrls
import app.util.PreferenceStore
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * マーケット ヘッダのViewHolderクラス
 */
class MarketHeaderHolder(context: Context) :
    BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_d_market_header, null)) {

    /**
     * URL of the page last loaded by bind. MarketWebViewClient compares requested URLs with it to
     * tell the main page from its sub-resources. It stays null until bind runs with a non-null
     * item and context.
     */
    var webUrl: String? = null

    /**
     * Viewへのバインド処理.
     *
     * @param context Context
     * @param item AdapterItem
     * @param position Int
     */
    override fun bind(context: Context?, item: AdapterItem?, position: Int) {
        // A null item or context returns before anything is changed, so the view keeps whatever it
        // showed before.
        if (item == null) {
            return
        }
        context ?: return

        // WEB接続のURLを決定
        val url: String? = if (item.containsKey("artistProgramId")
            && item["artistProgramId"] != null) {

            // The id keys are checked in a fixed order: artistProgramId, then artistTrackId, then
            // musicId. The first one present with a non-null value wins, so an item holding both
            // artistTrackId and musicId gets the artist music URL. The id's text is appended
            // directly after the base URL for that key.
            val artistProgramId = item["artistProgramId"].toString()
            DomainUrls.buildWebUrl(
                context,
                "url_search_d_market_recommend_artist_playlist"
            ) + artistProgramId
            } else if (item.containsKey("artistTrackId")
                       && item["artistTrackId"] != null) {

            val artistTrackId = item["artistTrackId"].toString()
            DomainUrls.buildWebUrl(
                context,
                "url_search_d_market_recommend_artist_music"
            ) + artistTrackId
            } else if (item.containsKey("musicId")
                && item["musicId"] != null) {

            val musicId = item["musicId"].toString()
            DomainUrls.buildWebUrl(
                context,
                "url_search_d_market_recommend_music"
            ) + musicId
        }  else {

            // With none of the three ids, the plain recommend URL is loaded with nothing appended.
            DomainUrls.buildWebUrl(
                context,
                "url_search_d_market_recommend"
            )
        }
        webUrl = url

        // マーケットWebView表示
        val itemParams = itemView.layoutParams
        // The grid's own params are reused when present, so their other fields are kept. Otherwise
        // a MATCH_PARENT by WRAP_CONTENT set is made. Either way isFullSpan makes the row cross
        // every column.
        val layoutParams = if (itemParams is StaggeredGridLayoutManager.LayoutParams) {
            itemParams
        } else {
            StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            )
        }
        layoutParams.isFullSpan = true
        // Assigning the params back makes the view use them and request a new layout.
        itemView.layoutParams = layoutParams

        // マーケットWebViewの設定
        val webView = itemView.findViewById<WebView>(R.id.web_view)!!
        // Visibility is reset because the client hides the WebView on errors, and a recycled
        // holder may still be hidden from an earlier item.
        webView.visibility = View.VISIBLE
        // A new client is made on each bind. It holds this holder, so it reads the webUrl just
        // stored.
        webView.webViewClient = MarketWebViewClient(context, this, webView)
        // JavaScript有効化
        with(webView) {
            settings.javaScriptEnabled = true
            // Overview mode together with a wide viewport zooms the page out to fit the view's
            // width. The user agent is the same one fetchResponse sends.
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.userAgentString = DeviceInfo.getUserAgent(context)
        }

        // マーケットを読み込み
        webUrl?.let { webView.loadUrl(it) }
    }

    /**
     * Loads every intercepted resource through OkHttp and decides which links stay in the WebView.
     * It reads webUrl from the holder and hides the WebView on failures.
     */
    class MarketWebViewClient(
        val appContext: Context,
        val holder: MarketHeaderHolder,
        val webView: WebView
    ) : WebViewClient() {

        companion object {
            // 分割したContent-Typeの先頭要素の位置
            private const val DEFAULT_CODE = 0
            /**
             * MIMETYPE取得.
             *
             * @param response Response
             * @return String?
             */
            fun getMimeType(response: Response): String? {
                var mimeType: String? = null
                val body = if (null != response.body) {
                    response.body
                } else {
                    null
                }
                // Keeps the part of the Content-Type before the first semicolon, so "text/html;
                // charset=utf-8" gives "text/html". A response without a body or without a content
                // type gives null.
                if (body != null && null != response.body!!.contentType()) {
                    mimeType =
                        response.body!!.contentType().toString().split(";".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()[DEFAULT_CODE]
                }
                return mimeType
            }
        }

        /**
         * レスポンス取得.
         *
         * @param url String
         * @return Response
         */
        fun fetchResponse(url: String): Response? {
            val response: Response?
            try {
                // Runs the request synchronously on the calling thread through
                // FirebasePerfOkHttpClient.execute, which records the call for Firebase
                // Performance, with the same User-Agent as the WebView.
                val builder: Request.Builder = Request.Builder().url(url)
                builder.header("User-Agent", DeviceInfo.getUserAgent(appContext))
                val client: OkHttpClient = OkHttpClient()
                val request: Request = builder.build()
                val call: Call = client.newCall(request)
                response = FirebasePerfOkHttpClient.execute(call)
            } catch (e: Exception) {
                // Any exception, such as a network failure, yields null. The callers then return
                // null, so the WebView loads that resource itself.
                return null
            }
            return response
        }

        /**
         * ロード時エラーのコールバック.
         *
         * @param view View
         * @param errorCode Int
         * @param description String
         * @param failingUrl String
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // A load error reported through the older callback hides the whole market view.
            webView.visibility = View.GONE
        }

        /**
         * リクエストリソースを横取りするコールバック.
         *
         * @param view WebView
         * @param url String
         * @return WebResourceResponse
         */
        @Suppress("deprecation")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        override fun shouldInterceptRequest(
            view: WebView,
            url: String
        ): WebResourceResponse? {
            val response = fetchResponse(url) ?: return null
            val mimeType = getMimeType(response)
            // Only a non-200 answer to the main page URL hides the view. Sub-resources with error
            // statuses are still passed through to the WebView.
            if (TextUtils.equals(
                    url,
                    holder.webUrl
                ) && response.code != 200
            ) {
                // WebView calls this method off the main thread, so the visibility change is
                // posted to the main looper.
                Handler(Looper.getMainLooper()).post { view.visibility = View.GONE }
            }
            val body = response.body
            // The encoding is passed as null, and the body stream, which may be null, becomes the
            // resource data.
            return WebResourceResponse(
                mimeType,
                null,
                body?.byteStream()
            )
        }

        /**
         * リクエストリソースを横取りするコールバック.
         *
         * @param view WebView
         * @param request WebResourceRequest
         * @return WebResourceResponse
         */
        @Suppress("deprecation")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            // Works like the String overload, with the URL taken from the request. Only the URL
            // and the User-Agent are sent, not the request's method or headers.
            val url = request.url.toString()
            val response = fetchResponse(url) ?: return null
            val mimeType = getMimeType(response)
            if (TextUtils.equals(
                    url,
                    holder.webUrl
                ) && response.code != 200
            ) {
                Handler(Looper.getMainLooper()).post { view.visibility = View.GONE }
            }
            val body = response.body
            return WebResourceResponse(
                mimeType,
                null,
                body?.byteStream()
            )
        }

        /**
         * ロード処理.
         *
         * @param view WebView
         * @param url String
         * @return boolean
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val checkUrl = url
            val context: Context = appContext
            // httpアドレスであり、許可されているドメインであればwebviewで表示し、それ以外は別アプリで表示
            if ((checkUrl.startsWith("http:", false)
                        || checkUrl.startsWith("https:", false))
                && PreferenceStore.isDomainAllowed(context, checkUrl)
            ) {
                view.loadUrl(url)
                return false
            }
            // Other schemes, and http(s) URLs on a domain that is not allowed, go to an external
            // app. FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // Activity.
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(checkUrl))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // If no app can handle the URL, the market view is hidden.
                view.visibility = View.GONE
            }
            // Returning true tells the WebView not to load this URL itself.
            return true
        }

        /**
         * ロード時エラーのコールバック.
         *
         * @param view WebView
         * @param request WebResourceRequest
         * @param error WebResourceError
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // The newer error callback hides the view in the same way as the older one.
            webView.visibility = View.GONE
        }

        /**
         * HTTP認証要求時の処理.
         *
         * @param view WebView
         * @param handler HttpAuthHandler
         * @param host String
         * @param realm String
         */
        override fun onReceivedHttpAuthRequest(
            view: WebView,
            handler: HttpAuthHandler,
            host: String,
            realm: String
        ) {
            // matchDomain returns a pair that is passed to proceed as user name and password. For
            // a host it returns null for, the method returns without calling proceed or cancel.
            val data = DomainUrls.matchDomain(appContext, host) ?: return
            handler.proceed(data.first, data.second)
        }

        /**
         * SSLエラー時の処理
         *
         * @param view WebView
         * @param handler SslErrorHandler
         * @param error SslError
         */
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The load is cancelled on any SSL error and the market view is hidden.
            handler.cancel()
            webView.visibility = View.GONE
        }
    }
}
