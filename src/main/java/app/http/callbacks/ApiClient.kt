/*
 * Sends JSON GET and POST requests over OkHttp and turns each outcome into an integer result code:
 * 1 for success, 101 when the response changed the login state, 2 for a cancelled call, and 11 to
 * 14 for failures. Both paths follow the same order. They build a fresh client for the target URL,
 * check connectivity, and stamp the request with the shared header map plus device, session and
 * debug headers. They then follow redirects by hand and, on the final successful response, store
 * the session cookie and apply the login headers to preferences and the local database. The
 * asynchronous path reports through ApiResponseCallback, and the synchronous path returns a
 * RequestResult.
 */
package app.http.callbacks

import android.content.Context
import android.text.TextUtils
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import app.database.MusicDatabase
import app.database.MyHitsHistoryTable
import app.database.MyHitsInfoTable
import app.database.RefreshDateTable
import app.database.Table
import app.database.UserTable
import app.db.MyHitsSync
import app.di.RemoteConfigEntryPoint
import dagger.hilt.android.EntryPointAccessors
import app.settings.AppSettings
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.NetworkUtils
import app.util.TextHelper
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.UserInfo
import com.ixvano.android.dhits.fcm.PushRegistrar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.security.GeneralSecurityException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Each instance keeps its own timeouts and header map, and every request it sends reads both, so
 * headers put for one call remain for later calls on the same instance.
 */
open class ApiClient {
    private var client: OkHttpClient? = null
    /**
     * Every send method puts Content-Type here before sending, so the map is never empty by the
     * time applyHeaders copies its entries onto a request.
     */
    protected var headers: HashMap<String, String>? = null
    lateinit var mContext: Context

    val context: Context
        @JvmName("context") get() = mContext

    fun getContext(): Context = mContext

    private var connectTimeout: Int = 0
    private var readTimeout: Int = 0
    private lateinit var remoteConfig: FirebaseRemoteConfig

    /**
     * Default timeouts are 15000 ms for both connecting and reading.
     */
    constructor(context: Context?) {
        init(context, 15000, 15000)
    }

    /**
     * The int argument is never read; choosing this constructor raises both timeouts to 180000 ms,
     * which is three minutes.
     */
    constructor(context: Context, dummy: Int) {
        init(context, 180000, 180000)
    }

    private fun init(context: Context?, connectTimeout:Int, readTimeout: Int){
        this.headers = HashMap<String, String>()
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        // A client built without a context can't send anything.
        context ?: return
        this.mContext = context
        // applyHeaders reads this remote config on every send, so an instance built with a null
        // context fails there with UninitializedPropertyAccessException.
        this.remoteConfig = EntryPointAccessors.fromApplication(context, RemoteConfigEntryPoint::class.java).remoteConfig()
    }

    /** `https://{api_domain_product}`, the start of every API URL. */
    fun getBaseUrl(): String {
        return "https://" + mContext.getString(R.string.api_domain_product)
    }
    
    fun putHeader(key: String, value: String) {
        // HashMap.put replaces any earlier value for the same key, so calling this twice with one
        // key keeps only the last value.
        headers?.put(key, value)
    }

    fun addHeader(key: String, value: String) {
        // Same as putHeader, despite the name: it replaces the value rather than adding a second
        // one.
        putHeader(key, value)
    }

    // ========================Response処理はcallbackで行う=======================

    fun getAsync(url: String, callback: ApiResponseCallback) {
        val request = Request.Builder().url(url).get().build()
        // The header is put into the map after the request is built, but it still reaches the wire
        // because applyHeaders reads the map only inside enqueue.
        putHeader("Content-Type", "application/json; charset=utf-8")
        enqueue(request, callback)
    }

    fun postJsonAsync(url: String, json: String?, callback: ApiResponseCallback) {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // A null json sends an empty body, not the text null.
        val body = (json ?: "").toRequestBody(mediaType)
        val request = Request.Builder().url(url).post(body).build()
        putHeader("Content-Type", "application/json; charset=utf-8")
        enqueue(request, callback)
    }

    fun postJsonObjectAsync(url: String, json: JSONObject, callback: ApiResponseCallback) {
        postJsonAsync(url, json.toString(), callback)
    }

    /**
     * The overload with a callback runs asynchronously; the one without a callback blocks and
     * returns a RequestResult.
     */
    fun post(url: String, json: JSONObject, callback: ApiResponseCallback) {
        postJsonObjectAsync(url, json, callback)
    }

    fun post(url: String, json: JSONObject): RequestResult {
        return postJsonSync(url, json)
    }

    fun request(url: String, json: JSONObject, callback: ApiResponseCallback) {
        postJsonObjectAsync(url, json, callback)
    }

    /** Sends a GET whose outcome nobody waits for. */
    fun fetchSilently(url: String) {
        getAsync(url, NoOpCallback())
    }

    // ========================Response処理をこの中で行う=========================
    fun getSync(url: String): RequestResult {
        val request = Request.Builder().url(url).get().build()
        putHeader("Content-Type", "application/json; charset=utf-8")
        return execute(request)
    }

    fun postJsonSync(url: String, json: JSONObject): RequestResult {
        val body = json.toString() ?: ""
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val requestBody = body.toRequestBody(mediaType)
        val request = Request.Builder().url(url).post(requestBody).build()
        putHeader("Content-Type", "application/json; charset=utf-8")
        return execute(request)
    }

    /**
     * code holds the result codes listed for this client. type is 2 when the request failed before
     * any call was made, because the client could not be built or no network was available, and 1
     * once a call was attempted.
     */
    class RequestResult(val code:Int, val response: Response?, val type: Int) {

        val isSuccess: Boolean
            get(){
                // A login change (101) counts as success too, so callers that check only isSuccess
                // treat both outcomes alike.
                return 1 == this.code || 101 == this.code
            }
    }

    /**
     * Thrown inside the redirect loops and for non-2xx final responses so they share one catch
     * with IOException; errorCode maps it to 11.
     */
    internal class ApiException(override val message: String) : Exception()

    private fun enqueue(request: Request, callback: ApiResponseCallback) {
        try {
            // A malformed URL makes buildClient throw MalformedURLException, which is an
            // IOException, so the callback receives code 11.
            client = buildClient(connectTimeout, readTimeout, request.url.toString())
        } catch (e: GeneralSecurityException) {
            // 14 matches the code errorCode gives an SSLHandshakeException, so certificate setup
            // failures and handshake failures look the same to callers.
            callback.onError(client?.newCall(request), SSLHandshakeException("certificate error."), 14)
            return
        } catch (e: IOException) {
            callback.onError(client?.newCall(request), e, errorCode(e))
            return
        }

        // ネットワークエラー
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // 12 is the same code a SocketException produces.
            callback.onError(client?.newCall(request), IOException("network is not alive."), 12)
            return
        }

        // APIリクエスト送信
        val newRequest = applyHeaders(request)
        client?.newCall(newRequest)?.apply {
            FirebasePerfOkHttpClient.enqueue(this, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError(call, e, errorCode(e))
                }

                // Redirects are followed here with synchronous execute calls, so each extra hop
                // blocks the OkHttp callback thread.
                override fun onResponse(call: Call, response: Response) {
                    var redirectCall: Call? = call
                    var redirectResponse = response
                    // The code stays 11 for every caught failure unless the call was already
                    // cancelled, in which case it becomes 2. onSuccess receives failures as well,
                    // so callers must read the code.
                    var resultCode: Int = 11
                    try {
                        var requestUrl = call.request()?.url.toString()
                        var redirectCount = 0
                        loop@ while (true) {
                            when (redirectResponse.code) {
                                HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER, TEMPORARY_REDIRECT -> {
                                    val location = redirectResponse.header("Location")
                                    if (TextUtils.isEmpty(location)) {
                                        throw ApiException(redirectResponse.message ?: "")
                                    }
                                    // The check runs before following, so redirects 0 to 5 are
                                    // followed, six hops in all, and a seventh redirect response
                                    // throws.
                                    if (redirectCount > 5) {
                                        throw ApiException(redirectResponse.message ?: "")
                                    }
                                    try {
                                        val uri = URI(requestUrl)
                                        requestUrl = uri.resolve(URI(location)).toString()
                                    } catch (e: URISyntaxException) {
                                        throw ApiException(redirectResponse.message ?: "")
                                    }
                                    // newBuilder keeps the headers applyHeaders already added, so
                                    // each redirected request carries the same session and debug
                                    // headers without reapplying them.
                                    val newRequest = redirectCall?.request()?.newBuilder()?.url(requestUrl)?.build()
                                    redirectCall = newRequest?.let { client?.newCall(it) }
                                    val executeResponse = redirectCall?.let { FirebasePerfOkHttpClient.execute(it) }
                                    // The previous response is closed only after the next one is
                                    // fetched, which releases its connection.
                                    redirectResponse.close()
                                    if (executeResponse == null) {
                                        callback.onSuccess(redirectCall, null, 11)
                                        return
                                    }
                                    redirectResponse = executeResponse
                                    redirectCount++
                                }
                                else -> break@loop
                            }
                        }
                        if (!redirectResponse.isSuccessful) {
                            throw ApiException(redirectResponse.message ?: "")
                        }
                        // Cookies and login headers are read only from the final non-redirect
                        // response, never from the intermediate hops.
                        saveSessionCookie(redirectResponse)
                        val isLoginSuccess = handleLoginResponse(redirectResponse)
                        resultCode = if (isLoginSuccess) 101 else 1

                    }catch (e: ApiException){
                        // A call cancelled elsewhere is reported as 2. Otherwise the call is
                        // cancelled here and the code stays 11.
                        if(redirectCall?.isCanceled() == true){
                            resultCode = 2
                        }else {
                            redirectCall?.cancel()
                        }
                    } catch (e: IOException) {
                        if(redirectCall?.isCanceled() == true){
                            resultCode = 2
                        }else {
                            redirectCall?.cancel()
                        }
                    }

                    // The last response fetched is passed even after a caught exception, so a
                    // non-2xx response reaches the callback with code 11.
                    callback.onSuccess(redirectCall, redirectResponse, resultCode)
                }
            })
        }
    }

    /**
     * 同期処理
     */
    private fun execute(request: Request): RequestResult {
        // Mirrors enqueue, but it returns the result code in place of calling back and maps caught
        // exceptions through errorCode, so a timeout yields 13 here, where the asynchronous path
        // reports 11.
        try {
            val url = request.url.toString()

            client = buildClient(connectTimeout, readTimeout, url)
        } catch (e: GeneralSecurityException) {
            return RequestResult(14, null, 2)
        } catch (e: IOException) {
            return RequestResult(errorCode(e), null, 2)
        }

        // ネットワークエラー
        if (mContext == null || !NetworkUtils.isNetworkAvailable(mContext)) {
            return RequestResult(12, null, 2)
        }

        var call: Call? = null
        var response: Response? = null
        var resultCode: Int = 11
        try {
            // APIリクエスト送信
            val newRequest = applyHeaders(request)
            call = client?.newCall(newRequest)
            // A null call returns 11 with type 1, since a call was attempted.
            response = FirebasePerfOkHttpClient.execute(call ?: return RequestResult(resultCode, response, 1))
            if (response == null) {
                return RequestResult(11, null, 1)
            }
            var currentResponse: Response = response

            var requestUrl = newRequest.url.toString()

            var redirectCount = 0
            loop@ while (true) {
                val code = currentResponse.code
                when (code) {
                    HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER, TEMPORARY_REDIRECT -> {
                        val location = currentResponse.header("Location")
                        if (TextUtils.isEmpty(location)) {
                            throw ApiException(currentResponse.message ?: "")
                        }
                        // Same limit as the asynchronous loop: six redirects are followed, and the
                        // seventh redirect response throws.
                        if (redirectCount > 5) {
                            throw ApiException(currentResponse.message ?: "")
                        }
                        try {
                            val uri = URI(requestUrl)
                            requestUrl = uri.resolve(URI(location)).toString()
                        } catch (e: URISyntaxException) {
                            throw ApiException(currentResponse.message ?: "")
                        }
                        val req = newRequest.newBuilder()?.url(requestUrl)?.build()
                        // If the rebuilt request is null, the loop ends with resultCode still 11
                        // and the current response is returned.
                        call = client?.newCall(req ?: break@loop)
                        response = call?.let { FirebasePerfOkHttpClient.execute(it) }
                        currentResponse.close()
                        if (response == null) {
                            return RequestResult(11, null, 1)
                        }
                        currentResponse = response
                        redirectCount++
                    }
                    else -> {
                        if (!currentResponse.isSuccessful) {
                            // The unsuccessful response is returned, not closed, so callers can
                            // still read its status and body.
                            return RequestResult(11, currentResponse, 1)
                        }
                        saveSessionCookie(currentResponse)

                        // ログイン成功した場合
                        val isLoginSuccess = handleLoginResponse(currentResponse)
                        resultCode = when {
                            isLoginSuccess -> 101
                            else -> 1
                        }
                        break@loop
                    }
                }
            }
        } catch (e: ApiException) {
            if (call?.isCanceled() == true) {
                resultCode = 2
            } else {
                // errorCode gives 11 for ApiException; for an IOException it maps by type, for
                // example a SocketTimeoutException gives 13.
                resultCode = errorCode(e)
                call?.cancel()
            }
        } catch (e: IOException) {
            if (call?.isCanceled() == true) {
                resultCode = 2
            } else {
                resultCode = errorCode(e)
                call?.cancel()
            }
        }
        return RequestResult(resultCode, response, 1)
    }

    /**
     * 通信：セッションCookieの保存を行う
     *
     * @param response Response
     */
    private fun saveSessionCookie(response: Response) {
        // Only the single value that OkHttp's header() returns is parsed, not every Set-Cookie
        // line.
        val cookie = response.header("Set-Cookie")

        if (TextUtils.isEmpty(cookie)){
            return
        }

        // A header that contains null in any letter case is ignored completely.
        if (cookie?.lowercase(Locale.getDefault())?.contains("null") == true) {
            return
        }

        if (!cookie.isNullOrEmpty()) {
            val cookies = cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (cookie in cookies) {
                // For example, name=abc; Path=/ splits into [name, abc] and [Path, /]. A value
                // that itself contains = splits into three parts and is skipped.
                val keyValue = cookie.trim { it <= ' ' }.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                if (keyValue.size == 2) {
                    // Only the pair whose name matches the cookie_session string resource is kept,
                    // and applyHeaders sends it back later as the Cookie header.
                    if (TextUtils.equals(mContext.getString(R.string.cookie_session), keyValue[0])) {
                        val sessionKey = keyValue[1]

                        if (!TextUtils.isEmpty(sessionKey)) {
                            AppPreferences.saveSessionKey(mContext, sessionKey)
                        }
                    }
                }
            }
        }
    }

    /**
     * ヘッダ情報の設定
     */
    open fun applyHeaders(request: Request): Request {
        // Returns the request unchanged when there is no map or the map is empty, which skips the
        // device and session headers as well.
        val headers = this.headers ?: return request

        if (headers.isEmpty()) {
            return request
        }

        val newBuilder = request.newBuilder()

        for (key in headers.keys) {
            val value = headers[key] ?: continue

            newBuilder.addHeader(key, value)
        }

        // User-Agent を追加
        newBuilder.header("User-Agent", DeviceInfo.getUserAgent(mContext))

        newBuilder.addHeader(
                "X-API-Version",
                DeviceInfo.getAppVersionName(mContext)
        )

        if (AppPreferences.isDevelopmentUser(mContext)) {
            newBuilder.addHeader(
                    "X-Selection-Userid",
                    AppPreferences.getDevelopmentUser(mContext)
            )
        }

        if (AppPreferences.isVirtualCalendarDatetime(mContext)) {
            newBuilder.addHeader(
                "X-Selection-Vdatetime",
                TextHelper.formatOpenDate(AppPreferences.getVirtualCalendarDatetime(mContext))
            )
        }

        if (AppPreferences.isVirtualCalendarStatus(mContext)) {
            newBuilder.addHeader(
                "X-Selection-Vstatus",
                AppPreferences.getVirtualCalendarStatus(mContext).toString()
            )
        }

        newBuilder.addHeader(
                "X-Selection-Bootcount",
                AppPreferences.getBootCount(mContext).toString()
        )

        val shopId = NetworkUtils.getShopId(mContext)
        if(shopId != null) {
            newBuilder.addHeader(
                    "X-Selection-Shopid",
                    shopId
            )
        }

        // The key comes from an earlier saveSessionCookie, which is how the session travels
        // between requests that each use a fresh client.
        if (!TextUtils.isEmpty(AppPreferences.getSessionKey(mContext))) {
            newBuilder.addHeader(
                    "Cookie",
                    mContext.getString(
                            R.string.cookie_session
                    ) + "=" + AppPreferences.getSessionKey(mContext)
            )
        }

        // The test-bot header needs the remote config flag and also an exact match on the
        // configured version code.
        if (remoteConfig.getBoolean(REVIEW_MODE)) {
            // Sent only while the review mode is on for exactly this app version.
            if(remoteConfig.getLong(REVIEW_VERSION_CODE) == 1908000004L){
                newBuilder.addHeader(
                        "x-auto-test-bot",
                        "1"
                )
            }
        }

        return newBuilder.build()
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    fun buildClient(connectTimeout: Int, readTimeout: Int, serverURL: String): OkHttpClient {
        // A malformed serverURL throws MalformedURLException here, and the callers turn it into
        // code 11.
        val targetUrl = URL(serverURL)
        // The trust manager is installed only for https URLs, and it receives this client and the
        // target URL.
        val trustManagers = arrayOf<TrustManager>(HostTrustManager(this, serverURL))

        val builder = OkHttpClient().newBuilder()

        if (targetUrl.protocol.startsWith("https")) {
            val sslSocketFactory: SSLSocketFactory
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, null)
            sslSocketFactory = sslContext.socketFactory
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
        }

        builder.connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
        // リダイレクトは自動追随しない
        builder.followRedirects(false)

        // Each request builds a new client with a new jar, so the jar is not shared across
        // requests.
        builder.cookieJar(MemoryCookieJar())

        return builder.build()
    }

    /**
     * Returns true, which callers turn into 101, when the response logs the user out or records a
     * new or changed account status; otherwise it returns false.
     */
    private fun handleLoginResponse(response: Response): Boolean {
        val acctid = response.header("X-Selection-Acctid")
        val loginStatus = response.header("X-Selection-Status")

        val settings = AppSettings(mContext)

        //ログアウト時の処理(-1)
        if (TextUtils.equals("-1", loginStatus)) {
            // A logout status with no stored login user falls through to the final return false.
            if (AppPreferences.getLoginUserId(mContext) != 0) {
                settings.clearAll()
                AppPreferences.removeUserId(mContext)
                return true
            }
        } else if (!acctid.isNullOrEmpty() && !loginStatus.isNullOrEmpty()) {
            val userId = response.header("X-Selection-Userid") ?: ""
            AppPreferences.saveUserId(mContext, userId)

            // A non-numeric status header throws NumberFormatException out of this method.
            val newStatus = loginStatus.toInt()

            // ステータスをコンテンツプロバイダーに保存する
            val currentDataTable = CurrentDataTable()
            currentDataTable.setContractStatus(ContentProviderDb.factory.create(settings.context), newStatus)

            val db = MusicDatabase.getInstance(settings.context)
            val userTable = UserTable()
            var oldUserInfo: UserInfo? = null
            synchronized(userTable) {
                oldUserInfo = UserTable.toUserInfo(db.queryTable("user", null, "acctid = ?", arrayOf(acctid), null, null))
            }

            val userInfo = oldUserInfo ?: UserInfo()
            // -1 means no stored user exists for this acctid, so the check that follows can never
            // see an unchanged status.
            var oldStatus: Int = -1
            if(oldUserInfo != null){
                oldStatus = oldUserInfo!!.userStatus
            }

            //前回のログイン情報とステータスを比較し下記のときに処理を実行する。
            //以前の情報が取得できない
            //前回のユーザIDが0以下
            //ステータスが異なる
            if(userInfo.userId > 0 && oldStatus == newStatus){

                // 前回とステータスが同じなら処理を行わない
                AppPreferences.saveLoginUserId(settings.context, userInfo.userId)
                return false
            }

            // Only a move out of status 3 or 4 counts. For example, old 3 and new 1 gives true,
            // while old -1 and new 1 gives false.
            val isStatusChanged = (oldStatus == 3 || oldStatus == 4)&&(newStatus != 3 && newStatus != 4)

            userInfo.acctid = acctid
            userInfo.userStatus = newStatus
            val ret = userTable.saveUser(settings.context, userInfo)

            // A new account takes the id returned by saveUser; 0 means the save failed, so login
            // is not reported as changed.
            if (userInfo.userId <= 0) {
                // For example, a new account saved with row id 7 takes userId 7.
                if (ret > 0) {
                    userInfo.userId = ret.toString().toInt()
                } else {
                    return false
                }
            }

            AppPreferences.saveLoginUserId(settings.context, userInfo.userId)

            //ログインユーザーでホーム画面を取得させる

            val refreshDateTable = RefreshDateTable()
            // Runs for every new or changed login, before the status-specific cleanup.
            refreshDateTable.clearNextRefreshDate(db)

            //ステータスの変更により処理を実行する
            if(isStatusChanged) {
                val userId = AppPreferences.getLoginUserId(settings.context)
                try {
                    // If any step throws, endTransaction runs without setTransactionSuccessful, so
                    // the deletes and upsert roll back together.
                    db.beginTransaction()

                    //ログイン処理に伴いDBレコードを削除する
                    val table: Table = MyHitsHistoryTable()
                    val user_id = Table.getUserId(db.context)
                    if (table.existsRows(db, "user_id=?", user_id)) {
                        table.deleteRows(db, "user_id = ?", user_id.toString())
                    }

                    val infoTable = MyHitsInfoTable()
                    infoTable.upsertByUserId(db)

                    MyHitsSync(settings.context).clearMyHitsMusic(db, userId)

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }

            val pushRegistrar = PushRegistrar.getInstance(settings.context)
            // The push token is refreshed only when the registrar is enabled, and only on a
            // reported login change.
            if (pushRegistrar.isEnabled) {
                pushRegistrar.refreshToken()
            }

            return true
        }

        return false
    }

    companion object {

        internal const val ERROR_SUCCESS_ZERO                           = 0 // Dummy
        /**
         * HttpURLConnection has no constant for 307, so the redirect checks use this one.
         */
        internal const val TEMPORARY_REDIRECT = 307

        /** Remote config keys of the store review mode (RequestHeaderRepository reads the same). */
        const val REVIEW_MODE = "android_review_mode"
        const val REVIEW_VERSION_CODE = "android_review_version_code"

        /**
         * SSLHandshakeException is an IOException but not a SocketException, so it reaches its own
         * branch, and an ApiException or any other exception falls to 11.
         */
        fun errorCode(e: Exception): Int {
            return when (e) {
                is SocketTimeoutException -> 13
                is SocketException -> 12
                is SSLHandshakeException -> { 14 }
                else -> 11
            }
        }
    }
}
