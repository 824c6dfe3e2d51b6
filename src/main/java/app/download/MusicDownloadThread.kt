/*
 * Downloads one track over HTTP on its own thread into an in-progress file, then renames it to a
 * name derived from the URL and reports the outcome through DownloadListener. run builds a
 * DownloadState and drives downloadWithRetry, which loops over createClient, addRequestHeaders,
 * connect, validateHeaders, prepareFile and readBody. RetryException sends control back round the
 * loop after a pause, possibly resuming with a Range request; RedirectException loops with a new
 * URL; DownloadException ends the download with its status code. Progress, validators and the open
 * output stream all live in the shared DownloadState, so each attempt continues from what earlier
 * ones recorded.
 */
package app.download

import android.content.Context
import android.os.StatFs
import android.text.TextUtils
import android.util.Base64
import app.http.callbacks.ApiClient
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.DomainUrls
import app.util.HashUtils
import app.util.MediaCacheManager
import app.util.NetworkUtils
import app.util.TextHelper
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Music
import app.di.RemoteConfigEntryPoint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.TimeUnit
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URI
import java.net.URISyntaxException
import java.security.GeneralSecurityException
import kotlin.experimental.inv
import okhttp3.Authenticator
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 下载音乐文件的线程。
 */
class MusicDownloadThread(
    context: Context,
    music: Music?,
    listener: DownloadListener
) : Thread() {

    private val context: Context
    /**
     * Taken from the cloud resource's one-time URL; when it is null, run returns at once without
     * calling the listener.
     */
    val url: String?
    val music: Music
    private val listener: DownloadListener
    private val downloadDir: File?
    var cancelled: Boolean = false
        private set
    /**
     * Read once at construction and handed to onComplete; run reads the preference again when
     * adding the quality query parameter.
     */
    private val quality: Int
    /**
     * Consulted in addRequestHeaders to decide whether the extra test header is sent.
     */
    private val botConfig: FirebaseRemoteConfig

    /**
     * Called from run: onStart once, onProgress throttled by readBody, then either onCancel or
     * onComplete at the end.
     */
    interface DownloadListener {
        fun onStart(music: Music?)

        fun onProgress(music: Music?, downloaded: Long, total: Long)

        fun onCancel(music: Music?)

        fun onComplete(music: Music?, success: Boolean, status: Int, path: String?, size: Long, quality: Int)
    }

    /**
     * MusicDownloadThread.
     * @param context Context
     * @param music Music
     * @param listener DownloadListener
     */
    init {
        // Fails fast with IllegalArgumentException when there is no track or no media URI, even
        // though the transfer itself uses the one-time URL.
        if (music == null || music.mediaUri == null) {
            throw IllegalArgumentException("url is required.")
        }
        this.context = context
        this.music = music
        val cloudResource = music.getCloudResource()
        this.url = cloudResource?.onetimeUrl
        this.listener = listener
        // May be null, in which case prepareFile ends the download with code 499.
        this.downloadDir = MediaCacheManager.getContentsDir(context)
        this.quality = AppPreferences.PreferenceStore.getSoundQualityValue(context)
        this.botConfig = EntryPointAccessors.fromApplication(context, RemoteConfigEntryPoint::class.java).remoteConfig()
    }

    /**
     * 停止download.
     */
    fun cancel() {
        // Only raises the flag; the thread notices it at the start of the next attempt or after
        // the next chunk read, and run then calls onCancel instead of onComplete.
        this.cancelled = true
    }

    /**
     * 检查剩余空间。
     */
    fun checkStorage() {
        val contentDir = MediaCacheManager.getContentsDir(context)
        val stat = StatFs(contentDir!!.path)
        val blockSize = stat.blockSizeLong
        // Four blocks are held back before comparing; e.g. with 4096-byte blocks and 12804 free,
        // (12804 - 4) * 4096 = 52428800, which is not above the 50 MiB limit, so code 498 is
        // raised.
        val availableBlocks = stat.availableBlocksLong - 4
        if (availableBlocks * blockSize <= 52428800L) {
            throw DownloadException(498, "sdcard enough free space.")
        }
    }

    /**
     * 检查network.
     */
    @Throws(RetryException::class)
    fun checkNetwork() {
        // Raised as RetryException, so a dropped connection waits and retries instead of failing
        // at once.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw RetryException(488, "network non-active.")
        }
    }

    /**
     * 执行下载，失败时重试。
     * @param state DownloadState
     * @throws DownloadException 下载失败时
     */
    @Throws(DownloadException::class)
    fun downloadWithRetry(state: DownloadState) {
        var finished = false
        while (!finished) {
            try {
                // If download has been cancelled, stop now.
                if (cancelled) {
                    throw DownloadException(490, "user cancel.")
                }

                // checking case stopgap network fault.
                checkNetwork()

                // checking case stopgap storage fault.
                checkStorage()

                // A new client and request are built on every pass, so a URL changed by a redirect
                // and the resume headers take effect on the next attempt.
                val client = createClient(state)
                val requestBuilder = Request.Builder()
                val request = addRequestHeaders(
                    state,
                    requestBuilder.url(requireNotNull(state.url,
                        { "Required value was null." }))
                        .get()
                        .build()
                )
                val response = connect(state, client, request)
                try {
                    validateHeaders(state, response)
                    prepareFile(state)
                    val stream = getBodyStream(response)
                    readBody(state, stream)
                } finally {
                    // Closing here also releases the connection when validation or reading throws.
                    response.close()
                }
                // Reached only after readBody returned normally, meaning the whole body was read.
                syncAndClose(state)
                finished = true
            } catch (e: RetryException) {
                // The check runs before the increment: retryCount 0 through 90 each lead to a
                // 4-second pause, so 91 retries (about 364 seconds of waiting) are made before the
                // next failure ends with code 485.
                if (90 < state.retryCount) {
                    throw DownloadException(485, "retry over.")
                }
                // A non-empty partial file must match the size recorded after the last write; any
                // other size means the file changed outside this thread, so resuming is refused.
                val length = if (state.filePath != null && File(state.filePath!!).exists()) File(state.filePath!!).length() else 0L
                if (length != 0L) {
                    if (state.lastFileLength != length) {
                        throw DownloadException(490, "unthinkable route. file replaced during retry.")
                    }
                    // From here addRequestHeaders sends Range and a validator, connect expects 206
                    // and validateHeaders keeps the first response's headers.
                    state.resume = true
                }
                state.retryCount++
                try {
                    // An interrupt during the pause ends the download with code 491 rather than
                    // retrying.
                    Thread.sleep(4000)
                } catch (ignored: InterruptedException) {
                    throw DownloadException(491, "sleep exception.")
                }
            } catch (e: RedirectException) {
                // Eleven redirects are followed; the twelfth fails with code 497, because the
                // count is checked before it is incremented.
                if (state.redirectCount > 10) {
                    throw DownloadException(497, "too many redirects")
                }
                state.redirectCount++
            }
        }
    }

    /**
     * 准备保存路径和临时文件。
     * 服务器无法续传时删除已有的临时文件。
     * @param state DownloadState
     */
    fun prepareFile(state: DownloadState) {
        if (downloadDir == null) {
            throw DownloadException(499, "may be sdcard unmounted.")
        }
        // tempPath is the final location named by the URL hash; filePath is the in-progress file
        // named from the track id, chosen only once so later attempts reuse it.
        state.tempPath = File(downloadDir, state.fileName).toString()
        if (state.filePath == null) {
            val tempFileName = HashUtils.tempFileName(music.trackId)
            state.filePath = File(MediaCacheManager.getContentsDir(context).toString(), tempFileName).path
        }
        val f = File(state.filePath!!)
        // An empty leftover is just deleted; a non-empty one is kept only when the first response
        // gave an ETag or Last-Modified, otherwise it is dropped with the stream and progress and
        // a RetryException restarts from byte zero.
        if (f.exists()) {
            // 如果是0byte则删除
            if (f.length() == 0L) {
                MediaCacheManager.deleteFile(f)
            }
            // 服务器无法续传的情况
            else if (state.etag == null && state.lastModified == null) {
                NetworkUtils.closeQuietly(state.outputStream, "m")
                state.outputStream = null
                MediaCacheManager.deleteFile(f)
                state.downloadedBytes = 0
                state.resume = false
                throw RetryException(489, "can not resume by server, retry clear and redownload.")
            }
        }
    }

    /**
     * 生成带Basic认证的OkHttpClient。
     * @param state DownloadState
     * @return OkHttpClient
     * @throws RetryException 如果存在GeneralSecurityException or IOException
     */
    @Throws(RetryException::class)
    fun createClient(state: DownloadState): OkHttpClient {
        // Failures while building the client are treated as retryable, both with code 495.
        try {
            val builder = ApiClient(context).buildClient(30000, 5000, requireNotNull(state.url))
                .newBuilder()
            // The credential is the matched domain pair joined as "first:second". NO_WRAP keeps it
            // on one header line, using the standard Base64 alphabet.
            builder.authenticator(object : Authenticator {
                @Throws(IOException::class)
                override fun authenticate(route: Route?, response: okhttp3.Response): Request? {
                    val domainAndPort = DomainUrls.matchDomain(context, requireNotNull(state.url, { "Required value was null." }))
                    if (domainAndPort != null) {
                        val load = domainAndPort.first + ":" + domainAndPort.second
                        val basic = "Basic " + Base64.encodeToString(load.toByteArray(), Base64.NO_WRAP)
                        // OkHttp calls this on each authentication challenge; returning null when
                        // the request already carried this exact credential stops it from
                        // resending a rejected login again and again.
                        if (basic == response.request.header("Authorization")) {
                            return null
                        }
                        return response.request.newBuilder()
                                .header("Authorization", basic)
                                .build()
                    }
                    // URLs outside the matched domains get no credentials, so the challenge
                    // response reaches connect, which fails the download with that HTTP code.
                    return null
                }
            })
            return builder.build()
        } catch (e: GeneralSecurityException) {
            throw RetryException(495, "can not apply security settings.")
        } catch (e: IOException) {
            throw RetryException(495, "can not connect url.")
        }
    }

    /**
     * download请求的标头信息追加
     * @param state DownloadState
     * @param request Request
     * @return Request
     */
    fun addRequestHeaders(state: DownloadState, request: Request): Request {
        val builder = request.newBuilder()
        // header replaces any existing User-Agent while the rest are appended; nothing piles up,
        // since each attempt starts from a new request.
        builder.header("User-Agent", DeviceInfo.getUserAgent(context))
        builder.addHeader("X-API-Version", DeviceInfo.getAppVersionName(context))
        val shopId = NetworkUtils.getShopId(context)
        if (shopId != null) {
            builder.addHeader("X-Selection-Shopid", shopId)
        }
        // The developer-user and virtual-calendar headers are added only when their preference
        // switches are on.
        if (AppPreferences.PreferenceStore.getBoolean(context, "development_user_enable", false)) {
            builder.addHeader("X-Selection-Userid", AppPreferences.PreferenceStore.getDevelopmentUser(context))
        }
        if (AppPreferences.PreferenceStore.getBoolean(context, "virtual_calendar_datetime_enable", false)) {
            builder.addHeader("X-Selection-Vdatetime", TextHelper.formatOpenDate(AppPreferences.PreferenceStore.getVirtualCalendarDatetime(context)))
        }
        if (AppPreferences.PreferenceStore.getBoolean(context, "virtual_calendar_status_enable", false)) {
            builder.addHeader("X-Selection-Vstatus", AppPreferences.PreferenceStore.getVirtualCalendarStatus(context).toString())
        }
        builder.addHeader("X-Selection-Bootcount", AppPreferences.PreferenceStore.getBootCount(context).toString())
        if (!TextUtils.isEmpty(AppPreferences.PreferenceStore.getSessionKey(context))) {
            builder.addHeader("Cookie", context.getString(R.string.cookie_session) + "=" + AppPreferences.PreferenceStore.getSessionKey(context))
        }
        // On resume, If-Match (or If-Unmodified-Since when there is no ETag) makes the server
        // refuse the range if the resource changed, giving a non-206 code for throwHttpError; e.g.
        // with 1048576 bytes saved the range is "bytes=1048576-".
        if (state.resume) {
            val etag = state.etag
            if (etag != null) {
                builder.addHeader("If-Match", etag)
            } else {
                val lastModified = state.lastModified
                if (lastModified != null) {
                    builder.addHeader("If-Unmodified-Since", lastModified)
                }
            }
            builder.addHeader("Range", "bytes=" + state.downloadedBytes + "-")
        }
        // Sent only when the remote flag is on and the configured version code equals this
        // constant exactly.
        if (botConfig.getBoolean(ApiClient.REVIEW_MODE) && botConfig.getLong(ApiClient.REVIEW_VERSION_CODE) == 1908000004L) {
            builder.addHeader("x-auto-test-bot", "1")
        }
        return builder.build()
    }

    /**
     * read下载内容。
     * @param state DownloadState
     * @param stream InputStream
     * @throws DownloadException error时
     */
    @Throws(DownloadException::class)
    fun readBody(state: DownloadState, stream: InputStream) {
        // Copies the body in 4096-byte reads until end of stream, separating failures that can be
        // resumed (RetryException) from those that cannot (DownloadException).
        val buf = ByteArray(4096)
        while (true) {
            val nRead: Int
            try {
                nRead = stream.read(buf)
                if (nRead == -1) {
                    // A known length that doesn't match at end of stream is fatal when nothing
                    // could validate a resume, otherwise retried; a chunked body leaves
                    // totalLength at 0 and always counts as complete.
                    if (state.totalLength > 0 && state.downloadedBytes != state.totalLength) {
                        if (state.downloadedBytes > 0
                                && state.etag == null
                                && state.lastModified == null
                                && state.acceptRanges == null) {
                            throw DownloadException(489, "mismatched content length")
                        } else {
                            throw RetryException(495, "closed socket before end of file")
                        }
                    } else {
                        // The final progress report bypasses the throttle, then the stream is
                        // closed and cleared so syncAndClose can reopen the file.
                        listener.onProgress(music, state.downloadedBytes, state.totalLength)
                        try {
                            state.outputStream?.close()
                            state.outputStream = null
                        } catch (e: IOException) {
                        }
                        return
                    }
                }
            } catch (e: IOException) {
                // A lost network turns the read error into a plain retry with code 488 before
                // resumability is judged.
                checkNetwork()
                if (state.downloadedBytes > 0
                        && state.etag == null
                        && state.lastModified == null
                        && state.acceptRanges == null) {
                    throw DownloadException(489, "while reading response: " + e + ", can't resume interrupted download with no ETag", e)
                } else {
                    throw RetryException("while reading response: " + e.message, e)
                }
            }

            // 网络断开时抛出重试异常
            checkNetwork()

            // 用户取消的情况
            if (cancelled) {
                throw DownloadException(490, "user cancel.")
            }

            try {
                // The stream is opened once and kept in state across retries, so a resumed
                // transfer keeps writing after the bytes already stored.
                if (state.outputStream == null) {
                    state.outputStream = FileOutputStream(state.filePath)
                }
                // 按位取反后写入
                val encryptBuffer = ByteArray(4096)
                for (i in 0 until 4096) {
                    encryptBuffer[i] = buf[i].inv()
                }
                state.outputStream?.write(encryptBuffer, 0, nRead)
            } catch (e: IOException) {
                // 计算剩余空间
                val contentDir = MediaCacheManager.getContentsDir(context)
                val stat = StatFs(contentDir!!.path)
                val blockSize = stat.blockSizeLong
                val availableBlocks = stat.availableBlocksLong - 4

                // 空间不足时返回容量不足错误
                if (availableBlocks * blockSize < nRead) {
                    throw DownloadException(498, "insufficient space while writing destination file", e)
                } else {
                    throw DownloadException(490, "while writing destination file: $e", e)
                }
            }
            state.downloadedBytes += nRead

            // 记录当前文件大小(重试时校验用)
            val file = File(state.filePath!!)
            // This is the size downloadWithRetry compares against after a RetryException.
            if (file.exists()) state.lastFileLength = file.length()

            // 通知download中消息
            val now = System.currentTimeMillis()
            // A report needs more than 4096 new bytes, more than a second since the last one and a
            // known total; e.g. 8192 new bytes after 500 ms stay silent until 1000 ms have passed.
            if (state.downloadedBytes - state.lastReportedBytes > 4096
                    && now - state.lastReportTime > 1000
                    && state.totalLength > 0) {
                state.lastReportedBytes = state.downloadedBytes
                state.lastReportTime = now
                listener.onProgress(music, state.downloadedBytes, state.totalLength)
            }
        }
    }

    override fun run() {
        if (url == null) {
            return
        }
        val state = DownloadState()

        // URL加工：query附加
        val httpUrl = url.toHttpUrlOrNull()
            ?.newBuilder()
            ?.addEncodedQueryParameter("quality", AppPreferences.PreferenceStore.getSoundQualityValue(context).toString())
            ?.build()
        state.url = httpUrl.toString()
        state.fileName = HashUtils.sha1(url.replace("quality=320", "quality=128", false))
        var status = 200
        try {
            listener.onStart(music)
            this.downloadWithRetry(state)
        } catch (e: DownloadException) {
            // Every failure releases the stream and deletes the partial file, and the exception's
            // code becomes the reported status.
            NetworkUtils.closeQuietly(state.outputStream, "m")
            state.outputStream = null
            // 删除下载中的文件
            val filePath = state.filePath
            if (filePath != null) {
                MediaCacheManager.deleteFilePath(filePath)
            }
            status = e.statusCode
        }

        // 将临时文件修正为正式名称，status为OK时为true
        if (status == 200 &&
            !TextUtils.isEmpty(state.filePath) &&
            !File(state.filePath).renameTo(File(state.tempPath))
        ) {
            status = 492
        }
        // The cancel flag wins even over a finished download, so onComplete is skipped.
        if (cancelled) {
            listener.onCancel(music)
        } else {
            listener.onComplete(music, status == 200, status, state.tempPath, state.totalLength, quality)
        }
    }

    /**
     * 下载状态。
     */
    class DownloadState {
        /**
         * Current request URL; handleRedirect replaces it, so later attempts go to the new
         * location.
         */
        var url: String? = null

        // 由URL生成的文件名
        var fileName: String? = null

        // 完成后的保存路径
        var tempPath: String? = null

        // 下载中的临时文件路径
        var filePath: String? = null

        // 再取得
        var resume: Boolean = false

        // 重定向试行回数
        var redirectCount: Int = 0

        // 重试试行回数
        var retryCount: Int = 0

        // ETag
        var etag: String? = null

        // 下载完成予定byte大小
        var totalLength: Long = 0L

        // 下载完成byte大小
        var downloadedBytes: Long = 0L

        // 最后file大小
        var lastFileLength: Long = 0L

        // 输出ストリーム
        var outputStream: OutputStream? = null

        // 最后进度通知时的byte大小
        var lastReportedBytes: Long = 0L

        // 最后进度通知时间
        var lastReportTime: Long = 0L

        // Last-Modified
        var lastModified: String? = null

        // Accept-Ranges
        var acceptRanges: String? = null

        // 下载开始时间(毫秒)
        val startTime: Long = System.currentTimeMillis()
    }

    /**
     * Ends the download with statusCode; it extends Throwable directly, so handlers that catch
     * only Exception don't intercept it.
     */
    class DownloadException : Throwable {
        @JvmField
        val statusCode: Int

        constructor(statusCode: Int, message: String) : super(message) {
            this.statusCode = statusCode
        }

        constructor(statusCode: Int, message: String, e: Exception) : super(message, e) {
            this.statusCode = statusCode
        }
    }

    /**
     * Marks a condition worth another attempt; the IOException constructor always sets 495.
     */
    private class RetryException : Throwable {
        @JvmField
        val statusCode: Int

        constructor(statusCode: Int, message: String) : super(message) {
            this.statusCode = statusCode
        }

        constructor(message: String, e: IOException) : super(message, e) {
            this.statusCode = 495
        }

        override fun toString(): String {
            val result = StringBuilder()
            result.append("retry download by : ")
            result.append(message)
            result.append(" status=")
            result.append(this.statusCode)
            if (this.cause != null) {
                result.append(" cause=").append(this.cause)
            }
            return result.toString()
        }
    }

    /**
     * Carries no data, since handleRedirect has already stored the new URL in the state.
     */
    private class RedirectException : Throwable()

    /**
     * HTTP responseを处理し、
     * @param state DownloadState
     * @param client OkHttpClient
     * @param request Request
     * @return Response
     * @throws DownloadException error
     * @throws RetryException error
     */
    @Throws(DownloadException::class, RetryException::class)
    private fun connect(state: DownloadState, client: OkHttpClient, request: Request): Response {
        try {
            // Codes are checked in order: 503 retries, the four redirect codes go to
            // handleRedirect, and anything other than 206 on resume or 200 otherwise becomes a
            // DownloadException.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            val statusCode = response.code
            if (statusCode == 503) {
                response.close()
                throw RetryException(194, "503 Service Unavailable, will retry later")
            }
            when (statusCode) {
                301, 302, 303, 307 -> {
                    response.close()
                    // handleRedirect normally throws RedirectException, which passes both catch
                    // clauses here; without a Location header it returns and the 3xx falls through
                    // to throwHttpError as 493, as does 308, which is not listed.
                    handleRedirect(state, response, statusCode)
                }
            }
            if (statusCode != if (state.resume) 206 else 200) {
                response.close()
                throwHttpError(state, statusCode)
            }
            // The caller owns the returned open response and closes it.
            return response
        } catch (e: IllegalArgumentException) {
            throw DownloadException(495, ("while trying to execute connect: $e"), e)
        } catch (e: IOException) {
            throw RetryException("while trying to execute connect: $e", e)
        }
    }

    /**
     * http错误处理
     * @param state DownloadState
     * @param httpStatus int
     * @throws DownloadException error
     */
    @Throws(DownloadException::class)
    private fun throwHttpError(state: DownloadState, httpStatus: Int) {
        // e.g. 404 stays 404, 304 becomes 493, 200 to a Range request becomes 489, and 206 to a
        // plain request becomes 494.
        val statusCode = when {
            (httpStatus >= 400) && (httpStatus < 600) -> {
                httpStatus
            }
            (httpStatus >= 300) && (httpStatus < 400) -> {
                493
            }
            state.resume && httpStatus == 200 -> {
                // 请求续传但服务器返回了200
                489
            }
            else -> {
                494
            }
        }
        throw DownloadException(statusCode, "http error $httpStatus")
    }

    /**
     * redirect
     * @param state DownloadState
     * @param response Response
     * @param httpStatus int
     */
    private fun handleRedirect(state: DownloadState, response: Response, httpStatus: Int) {
        val location = response.header("Location")
        if (location == null) {
            return
        }
        val newUri: URI
        try {
            val origUri = URI(state.url)
            val absRef = URI(location)
            // Location is resolved against the current URL, so a relative path keeps the current
            // scheme and host.
            newUri = origUri.resolve(absRef)
        } catch (e: URISyntaxException) {
            throw DownloadException(495, "Couldn't resolve redirect URI")
        }
        state.url = newUri.toString()
        throw RedirectException()
    }

    /**
     * InputStream get.
     * @param response Response
     * @return InputStream
     */
    private fun getBodyStream(response: Response): InputStream {
        val body = response.body
        val stream = body?.byteStream()
        return requireNotNull(stream,
            {
                "Required value was null."
            })
    }

    /**
     * HTTP响应头verify.
     * @param state DownloadState
     * @param response Response
     * @throws DownloadException error
     */
    @Throws(DownloadException::class)
    private fun validateHeaders(state: DownloadState, response: Response) {
        // On resume the first response's validators and length stay in place, since a 206
        // describes only the remaining range.
        if (state.resume) {
            return
        }
        var transferEncoding: String? = null
        var contentLengthHeader: String? = null
        val status = response.header("x-mselection-status")
        // A non-zero value in this header ends the download with that value as the status code.
        if (!TextUtils.isEmpty(status)) {
            val code = status!!.toInt()
            if (code != 0) {
                throw DownloadException(code, "onetime url error")
            }
        }
        val etagHeader = response.header("ETag")
        if (etagHeader != null) {
            state.etag = etagHeader
        }
        val lastModified = response.header("Last-Modified")
        if (lastModified != null) {
            state.lastModified = lastModified
        }
        val acceptRanges = response.header("Accept-Ranges")
        if (acceptRanges != null) {
            state.acceptRanges = acceptRanges
        }
        transferEncoding = response.header("Transfer-Encoding")
        // Content-Length is read only when there is no Transfer-Encoding, so a chunked response
        // leaves totalLength at 0.
        if (transferEncoding == null) {
            contentLengthHeader = response.header("Content-Length")
            if (contentLengthHeader != null) {
                state.totalLength = contentLengthHeader.toLong()
            }
        }
        // With neither a length nor chunked encoding, the end of the body can't be checked, so the
        // download gives up with 495.
        if (contentLengthHeader == null
                && (transferEncoding == null || !transferEncoding.contains("chunked"))) {
            throw DownloadException(495, "can't know size of download, giving up")
        }
    }

    /**
     * 同步并关闭文件。
     * @param state DownloadState
     */
    private fun syncAndClose(state: DownloadState) {
        var out: FileOutputStream? = null
        try {
            if (state.filePath != null) {
                // A second handle is opened in append mode so nothing is truncated, only to force
                // the written data to disk; errors are ignored because the bytes are already
                // written.
                out = FileOutputStream(state.filePath, true)
                out.fd.sync()
            }
        } catch (e: IOException) {
        } finally {
            NetworkUtils.closeQuietly(out, "m")
        }
    }

}
