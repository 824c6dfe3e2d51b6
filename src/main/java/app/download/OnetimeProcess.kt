/*
 * Prefetches a one-time URL with a single HTTP GET whose body is never read. execute adds the
 * sound-quality value as a "quality" query parameter and notifies the listener on the main thread.
 * On the IO dispatcher it then loops: check state, build the client and headers, execute,
 * validate. RetryException waits 4 seconds and loops again, and RedirectException loops at once
 * with the URL that handleRedirect stored in the shared DownloadState. A StopRequestException ends
 * the run, with code 490 reported as cancellation and any other code as an error; a success
 * reports the final URL.
 */
package app.download

import android.content.Context
import android.os.StatFs
import android.text.TextUtils
import android.util.Base64
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.download.StopRequestException
import app.http.callbacks.ApiClient
import app.di.RemoteConfigEntryPoint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.TimeUnit
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.DomainUrls
import app.util.MediaCacheManager
import app.util.NetworkUtils
import app.util.TextHelper

/**
 * ワンタイムURL先読み.<br></br>
 * 該当するURLをHTTPリクエストを発行して先読み.<br></br>
 * リクエストが503で失敗した場合若しくはIO例外が発生した場合は指定時間待ってリトライする.
 */
internal class OnetimeProcess(val context: Context, val music: Music, val listener: Listener) {

    /**
     * キャンセルしたか.
     */
    private val cancelled = AtomicBoolean(false)

    init {
        AppPreferences.store.getSoundQualityValue(context)
        // Construction fails with IllegalArgumentException when mediaUri is null, before
        // remoteConfig is initialised.
        require(music.mediaUri != null) { "url is required." }
    }

    /**
     * リモートコンフィグ.
     */
    val remoteConfig: FirebaseRemoteConfig = EntryPointAccessors.fromApplication(context, RemoteConfigEntryPoint::class.java).remoteConfig()

    /**
     * キャンセルされていれば停止する.
     *
     */
    fun checkCancelled() {
        // 490 is the code that execute reports through onCancelled rather than onError.
        if (cancelled.get()) {
            throw StopRequestException(490, "user cancel.")
        }
    }

    /**
     * 空き容量の検証.
     *
     */
    fun checkFreeSpace() {
        /**
         * 50MByteを下回ったら停止.
         */
        val spaceThreshold = (50 * 1024 * 1024).toLong()

        /**
         * SDカード上のキャッシュ先.
         */
        val file = MediaCacheManager.getContentsDir(context)
        val stat = StatFs(file.path)
        val blockSize = stat.blockSizeLong
        // Four blocks are held back before comparing. Example: blockSize 4096 and 12804 available
        // blocks give 12800 × 4096 = 52,428,800, exactly 50 MiB, which counts as too little space
        // and stops with 498.
        val availableBlocks = stat.availableBlocksLong - 4
        if (blockSize * availableBlocks <= spaceThreshold) {
            throw StopRequestException(498, "sdcard enough free space.")
        }
    }

    /**
     * ネットワーク接続の検証.
     *
     */
    fun checkNetwork() {
        if (!NetworkUtils.isNetworkActive(context)) {
            // A missing network is a retry, not a stop, so the loop waits and checks again until
            // the retry limit runs out.
            throw RetryException(488, "network non-active.")
        }
    }

    /**
     * ダウンロードを実行する.
     *
     */
    suspend fun execute() {
        try {
            // A null onetimeUrl, or one that OkHttp cannot parse, ends execute quietly with no
            // listener callback at all.
            val url = music.onetimeUrl ?: return
            // ワンタイムURLに音質のクエリパラメータを追加.
            val orgData = url.toHttpUrlOrNull() ?: return
            val newBuilder = orgData.newBuilder()
            // The value is appended as already-encoded text, so an existing quality parameter in
            // the URL would stay alongside the new one.
            newBuilder.addEncodedQueryParameter("quality",  AppPreferences.store.getSoundQualityValue(context).toString())
            val orgUri: String = newBuilder.build().toString()

            // One DownloadState lives across all passes, so its URL changes and its counters keep
            // growing from pass to pass.
            val downloadState = DownloadState(orgUri)
            withContext(Dispatchers.Main) {
                listener.onPrepared(music)
            }

            withContext(Dispatchers.IO) {
                // ダウンロードループ.
                var finished = 0
                while (finished == 0) {
                    try {
                        // リクエストの発行.
                        checkCancelled()
                        checkNetwork()
                        checkFreeSpace()
                        // ダウンロードのための準備処理.
                        // ワンタイムURLの発行.
                        // ワンタイムURLのレスポンスエラーチェック.
                        validateResponse(downloadState, executeRequest(downloadState, createClient(downloadState), addHeaders(downloadState, Request.Builder().url(downloadState.url).get().build())))
                        finished = 1
                    } catch (e: RetryException) {
                        // The check comes before the increment, so counts 0 to 90 each earn a
                        // wait. Retry 91 succeeds the first try, and the 92nd failed attempt stops
                        // with 485, after about 364 seconds of sleeping.
                        if (downloadState.retryCount > 90) {
                            throw StopRequestException(485, "retry over.")
                        }
                        // 該当するURLを処理する、間隔を開けてリトライを実行する.
                        downloadState.retryCount++
                        try {
                            // This blocks the IO-dispatcher thread rather than suspending the
                            // coroutine; an interrupt becomes a stop with 491.
                            Thread.sleep(4000)
                        } catch (ex: InterruptedException) {
                            throw StopRequestException(491, "sleep exception.")
                        }

                    } catch (e: RedirectException) {
                        // Redirects follow without any delay; as with retries, eleven are followed
                        // and the twelfth stops with 497.
                        if (downloadState.redirectCount > 10) {
                            throw StopRequestException(497, "too many redirects")
                        }
                        downloadState.redirectCount++
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // The flag is read once more here, so a cancellation seen after the last request
                // still reports onCancelled instead of onComplete.
                if (cancelled.get()) {
                    listener.onCancelled(music)
                } else {
                    listener.onComplete(music, downloadState.url)
                }
            }
        } catch (e: StopRequestException) {
            // Only StopRequestException reaches a listener; any other exception leaves execute
            // without a callback.
            withContext(Dispatchers.Main) {
                if (e.statusCode == 490) {
                    listener.onCancelled(music)
                } else {
                    listener.onError(music, e)
                }
            }
        }
    }

    //--------------------------------------------------------------------------
    // その他
    //--------------------------------------------------------------------------
    /**
     * クライアント生成.
     *
     * @param downloadState ダウンロード情報
     * @return クライアント
     */
    private fun createClient(downloadState: DownloadState): OkHttpClient {
        try {
            // ダウンロード用のHTTPクライアントを用意.
            val client = ApiClient(context).buildClient(30 * 1_000, 5 * 1_000, downloadState.url)
            // 認証用のAuthenticatorを設定.
            return client.newBuilder()
                .authenticator { route: Route?, response: Response ->
                    val result = DomainUrls.matchDomain(context, downloadState.url)
                    // OkHttp calls this on an authentication challenge. Credentials are attached
                    // once, only for a matching domain, and only if the failed request had no
                    // Authorization header. Returning null hands the 401 back, and throwHttpError
                    // turns it into a stop with 401.
                    if (result != null && response.request.header("Authorization") == null) {
                        val user = result.first
                        val password = result.second
                        // Example: user "u" and password "p" give "u:p", which encodes to "dTpw"
                        // and the header "Basic dTpw".
                        val auth = user + ":" + password
                        // NO_WRAP keeps the value on one line. The standard alphabet with '+' and
                        // '/' is used.
                        val authEncoded = Base64.encodeToString(auth.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
                        val authHeader = "Basic $authEncoded"
                        // 認証情報をを設定して再実行.
                        response.request.newBuilder().header("Authorization", authHeader).build()
                    } else {
                        null
                    }
                }
                .build()
        } catch (e: GeneralSecurityException) {
            // Client setup failures are retried with 495 instead of ending the run.
            throw RetryException(495, "can not apply security settings.")
        } catch (e: IOException) {
            throw RetryException(495, "can not connect url.")
        }
    }

    /**
     * Request情報.
     *
     */
    internal class DownloadState(var url: String) {

        /**
         * リダイレクト回数.
         */
        var redirectCount = 0

        /**
         * リトライ回数.
         */
        var retryCount = 0
    }

    /**
     * カスタムヘッダーの追加.
     *
     * @param request リクエスト
     * @return リクエスト
     */
    private fun addHeaders(downloadState: DownloadState, request: Request): Request {
        // header() replaces any existing value, while addHeader() appends; so only User-Agent is
        // overwritten here.
        val builder = request.newBuilder()
        builder.header("User-Agent", DeviceInfo.getUserAgent(context))
        builder.addHeader("X-API-Version", DeviceInfo.getAppVersionName(context))
        val shopId = NetworkUtils.getShopId(context)
        if (shopId != null) {
            builder.addHeader("X-Selection-Shopid", shopId)
        }

        // デバッグ用の設定
        val prefs = AppPreferences.store
        // Each debug header is sent only while its preference switch is on.
        if (prefs.getBoolean(context, "development_user_enable", false)) {
            builder.addHeader("X-Selection-Userid", prefs.getDevelopmentUser(context))
        }
        if (prefs.getBoolean(context, "virtual_calendar_datetime_enable", false)) {
            builder.addHeader("X-Selection-Vdatetime",
                TextHelper.formatOpenDate(prefs.getVirtualCalendarDatetime(context))
            )
        }
        if (prefs.getBoolean(context, "virtual_calendar_status_enable", false)) {
            builder.addHeader("X-Selection-Vstatus", "" + prefs.getVirtualCalendarStatus(context))
        }
        builder.addHeader("X-Selection-Bootcount", "" + prefs.getBootCount(context))
        // The cookie name comes from a string resource, and the session value is sent only when it
        // is non-empty.
        if (!TextUtils.isEmpty(prefs.getSessionKey(context))) {
            builder.addHeader("Cookie", context.getString(R.string.cookie_session) + "=" + prefs.getSessionKey(context))
        }
        // The test-bot header needs both the review-mode flag and an exact match of the configured
        // version code with this constant.
        if (remoteConfig.getBoolean(ApiClient.REVIEW_MODE) && remoteConfig.getLong(ApiClient.REVIEW_VERSION_CODE) == 1908000004L) {
            builder.addHeader("x-auto-test-bot", "1")
        }
        return builder.build()
    }

    //--------------------------------------------------------------------------
    // インタフェース.
    //--------------------------------------------------------------------------
    /**
     * 先読み処理リスナ.
     *
     */
    internal interface Listener {

        /**
         * ワンタイムURLが取得できたことを通知する.
         *
         * @param music 楽曲情報
         */
        fun onPrepared(music: Music)

        /**
         * 正常なダウンロードを通知する.
         *  @param music 楽曲情報
         *  @param path 先読みしたURL
         */
        fun onComplete(music: Music, path: String)

        /**
         * キャンセルを通知する.
         *
         * @param music 楽曲情報
         */
        fun onCancelled(music: Music)

        /**
         * エラーを通知する.
         *
         * @param music 楽曲情報
         * @param e エラー
         */
        fun onError(music: Music, e: StopRequestException)
    }

    /**
     * It carries no data because handleRedirect has already stored the new URL in DownloadState.
     */
    internal class RedirectException : Throwable()

    /**
     * リトライ発生時に発生される例外.
     *
     */
    internal class RetryException : Throwable {

        // ステータスコード.
        private val status: Int

        constructor(status: Int, msg: String) : super(msg) {
            this.status = status
        }

        /**
         * IOException failures always get status 495 and keep the original exception as the cause.
         */
        constructor(msg: String, e: IOException) : super(msg, e) {
            status = 495
        }

        /**
         * メッセージの取得.
         *
         * @return メッセージ文字列
         */
        override fun toString(): String {
            // Example: RetryException(488, "network non-active.") prints "retry download by :
            // network non-active. status=488".
            val builder = StringBuilder("retry download by : ")
            builder.append(message)
                .append(" status=").append(status)
            cause?.let {
                builder.append(" cause=").append(it)
            }
            return builder.toString()
        }
    }

    /**
     * These helpers hold no state of their own; everything they change goes through the
     * DownloadState passed in.
     */
    internal companion object {

        /**
         * HTTPエラーを処理する.
         *
         * @param downloadState ダウンロード情報
         * @param statusCode ステータスコード
         */
        private fun throwHttpError(downloadState: DownloadState, statusCode: Int) {
            val actualStatus: Int
            // Example: 404 stays 404, 304 becomes 493 and 204 becomes 494. A 301–307 response
            // reaches here only when it had no Location header.
            if (statusCode in 400..599) {
                actualStatus = statusCode
            } else if (statusCode in 300..399) {
                actualStatus = 493
            } else {
                actualStatus = 494
            }
            throw StopRequestException(actualStatus, "http error $statusCode")
        }

        /**
         * リダイレクト処理.
         *
         * @param downloadState ダウンロード情報
         * @param redirResponse リダイレクトのレスポンス
         * @param redirectCount ステータスコード
         */
        private fun handleRedirect(downloadState: DownloadState, redirResponse: Response, redirectCount: Int) {
            // Without a Location header this returns normally, and executeRequest then stops with
            // 493 through throwHttpError.
            val location = redirResponse.header("Location")
            val newUri: String

            if (location == null) {
                return
            }
            try {
                newUri = URI(downloadState.url).resolve(URI(location)).toString()
            } catch (ex: URISyntaxException) {
                throw StopRequestException(495, "Couldn't resolve redirect URI")
            }
            downloadState.url = newUri
            // Thrown only as a signal: execute's loop catches it and sends the request again to
            // the new URL.
            throw RedirectException()
        }

        /**
         * レスポンスを確認し、エラーステータスを検査する.
         *
         * @param downloadState ダウンロード情報
         * @param response レスポンス
         */
        private fun validateResponse(downloadState: DownloadState, response: Response) {
            val contentLength: Long?
			val contentLengthValue: String?

            val statusCode = response.header("x-mselection-status")
            // Example: "0" passes and an empty value is ignored, while "12" stops with code 12. A
            // non-numeric value throws NumberFormatException, which is not a StopRequestException.
            if(statusCode != null && statusCode.isNotEmpty()) {
                val code = statusCode.toInt()
                if (code != 0) {
                    // 0 ではない場合はワンタイムURLの発行に失敗したとみなして異常終了する.
                    throw StopRequestException(code, "onetime url error")
                }
            }

			val etag = response.header("ETag")
			val lastModify = response.header("Last-Modified")
			val acceptRange = response.header("Accept-Ranges")
			val transferEncoding = response.header("Transfer-Encoding")
            // Content-Length is read only when Transfer-Encoding is absent. Without a length, the
            // run goes on only when Transfer-Encoding is present and is "chunked", in any case;
            // otherwise it stops with 495.
            if (transferEncoding == null) {
                contentLengthValue = response.header("Content-Length")
                if(contentLengthValue == null) {
                    contentLength = null
                } else {
                    contentLength = contentLengthValue.toLong()
                }
            } else {
                contentLength = null
            }

            // サイズが分からずchunkedでもない場合はダウンロードできない.
            if(contentLength == null
                && (transferEncoding == null
                || !transferEncoding.equals("chunked", ignoreCase = true))
            ) {
                throw StopRequestException(495, "can't know size of download, giving up")
            }
        }

        /**
         * リクエストを実行する.
         *
         * @param downloadState ダウンロード情報
         * @param httpClient クライアント
         * @param httpReq リクエスト
         * @return 実行結果のレスポンス
         */
        private fun executeRequest(downloadState: DownloadState,  httpClient: OkHttpClient, httpReq: Request): Response {
            try {
                // The call goes through Firebase Performance's OkHttp wrapper, which records
                // timing for this request.
                val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(httpReq))
                // Closing at once releases the connection; the status code and headers stay
                // readable, and no body is ever consumed.
                response.close()
                val statusCode = response.code
                when (statusCode) {
					301, 302, 303, 307 -> handleRedirect(downloadState, response, statusCode)
					// Only 503 among HTTP statuses is retried, and it is tagged 194.
					503 -> throw RetryException(194, "503 Service Unavailable, will retry later")
				}
                // Any other non-200 status, even another 2xx such as 206, ends the run through
                // throwHttpError.
                if (statusCode != 200) {
                    throwHttpError(downloadState, statusCode)
                }
                return response
            } catch (ex: IllegalArgumentException) {
                throw StopRequestException("while trying to execute connect: $ex")
            } catch (ex: IOException) {
                // Connection-level failures are retried, and the IOException is kept as the cause.
                throw RetryException("while trying to execute connect: $ex", ex)
            }
        }
    }
}
