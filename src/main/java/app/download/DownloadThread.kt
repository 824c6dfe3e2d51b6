/*
 * Downloads one URL into a temp file in the contents directory on its own thread, renames it to a
 * SHA-1 based name, and reports the outcome through Listener. run calls startDownload, which
 * builds a DownloadTask and hands it to downloadWithRetry; each attempt checks network and
 * storage, builds a client and calls transfer, which checks the response and passes the body to
 * transferData. Outcomes travel as three Throwable types: RetryException repeats the attempt after
 * a pause, RedirectException repeats it with the rewritten task.url, and DownloadException ends
 * the download with its status. The DownloadTask is the mutable state carried across attempts:
 * offsets, validators, paths and the open output stream.
 */
package app.download

import android.content.Context
import android.os.StatFs
import android.text.TextUtils
import app.http.callbacks.ApiClient
import app.util.AppPreferences
import app.util.HashUtils
import app.util.MediaCacheManager
import app.util.NetworkUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.security.GeneralSecurityException
import java.util.Locale
import kotlin.experimental.inv
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * When the thread is started, every Listener callback runs on it, because run only calls
 * startDownload.
 */
class DownloadThread(
    val context: Context,
    url: String?,
    val listener: DownloadThread.Listener
) : Thread() {

    /**
     * A null url fails at construction, so later code can treat this.url as non-null.
     */
    val url: String = url ?: throw IllegalArgumentException("url is required.")
    val storageDir = MediaCacheManager.getContentsDir(context)
    /**
     * Read once and passed to onFinish. startDownload reads the preference again for the query
     * parameter, so the two values can differ if the setting changes in between.
     */
    val quality = AppPreferences.store.getSoundQualityValue(context)

    companion object {
        // Always throws. 400–599 are kept as they are, 300–399 become 493, and a 200 to a resumed
        // request (the server ignored Range) becomes 489. Anything else becomes 494; for example,
        // a 206 to a fresh request gives 494.
        @Throws(DownloadException::class)
        fun throwForStatus(task: DownloadTask, status: Int) {
            val errStatus = when {
                status in 400..599 -> status
                status in 300..399 -> 493
                (task.resumable && status == 200) -> 489
                else -> 494
            }
            throw DownloadException(errStatus, "http error $status")
        }

        @Throws(RedirectException::class, DownloadException::class)
        fun handleRedirect(task: DownloadTask, response: Response, status: Int) {
            val location = response.header("Location") ?: return

            val newUri = try {
                val originalUri = URI(task.url)
                val resolvedUri = originalUri.resolve(URI(location))
                resolvedUri.toString()
            } catch (e: URISyntaxException) {
                throw DownloadException(495, "Couldn't resolve redirect URI")
            }

            task.url = newUri
            throw RedirectException()
        }

        // Opens the temp file in append mode, so nothing is truncated, only to fsync its
        // descriptor after transferData has closed its own stream. Every failure here is
        // swallowed.
        fun syncFile(task: DownloadTask) {
            val tempPath = task.tempPath

            var out: FileOutputStream? = null
            try {
                if (tempPath != null) {
                    out = FileOutputStream(tempPath, true)
                }
            } catch (e: IOException) {
                // the sync is skipped when the temp file cannot be opened
            }

            try {
                out?.fd?.sync()
            } catch (e: IOException) {
                // a failed sync does not fail the download
            } finally {
                NetworkUtils.closeQuietly(out, "b")
            }
        }
    }

    interface Listener {
        fun onStart()
        fun onProgress(downloadedBytes: Long, totalBytes: Long)
        fun onFinish(status: Int, targetPath: String?, totalBytes: Long, quality: Int)
    }

    /**
     * Free space is counted from the available blocks minus 4. With 4096-byte blocks and 12804
     * available blocks, 12800 × 4096 is exactly 52,428,800 bytes (50 MiB), which still throws
     * because the test is <=.
     */
    @Throws(DownloadException::class)
    fun checkStorage() {
        val storage = MediaCacheManager.getContentsDir(context)!!
        val stat = StatFs(storage.path)
        val blockSize = stat.blockSizeLong
        val count = stat.availableBlocksLong - 4
        if (count * blockSize <= 50 * 1024 * 1024) {
            throw DownloadException(498, "sdcard enough free space.")
        }
    }

    /**
     * An inactive network becomes a pause-and-retry rather than a failure. transferData also calls
     * this on every chunk and on read errors.
     */
    @Throws(RetryException::class)
    fun checkNetwork() {
        if (!NetworkUtils.isNetworkActive(context)) {
            throw RetryException(488, "network non-active.")
        }
    }

    /**
     * Loops until an attempt completes or a DownloadException escapes. retryCount and
     * redirectCount are never reset, so both limits apply to the whole download, not to each
     * attempt.
     */
    @Throws(DownloadException::class)
    fun downloadWithRetry(task: DownloadTask) {
        var needRetry: Boolean
        do {
            needRetry = false
            try {
                checkNetwork()
                checkStorage()
                val client: OkHttpClient = createClient(task)
                transfer(task, client)
                syncFile(task)
            } catch (e: RetryException) {
                // The check runs before the increment, so 91 retries happen (up to 364 s of
                // sleeping) and the 92nd RetryException ends the download with 485.
                if (90 < task.retryCount) {
                    throw DownloadException(485, "retry over.")
                }
                var fileLength = 0L
                val tempPath = task.tempPath
                if (tempPath != null && File(tempPath).exists()) {
                    fileLength = File(tempPath).length()
                }
                // A non-empty temp file must still have the length recorded after the last write.
                // If it does, the next transfer resumes with a Range request; an empty or missing
                // file leaves resumable unchanged.
                if (fileLength != 0L) {
                    if (task.tempLength != fileLength) {
                        throw DownloadException(490, "unthinkable route. file replaced during retry.")
                    }
                    task.resumable = true
                }
                needRetry = true
                task.retryCount++
                try {
                    // An interrupt during the 4 s pause ends the download with 491 instead of
                    // retrying.
                    sleep(4000L)
                } catch (ignored: InterruptedException) {
                    throw DownloadException(491, "sleep exception.")
                }
            } catch (e: RedirectException) {
                // Redirect counts 0–10 are followed, so 11 redirects are allowed and the 12th
                // gives 497.
                if (task.redirectCount > 10) {
                    throw DownloadException(497, "too many redirects")
                }
                needRetry = true
                task.redirectCount++
            }
        } while (needRetry)
    }

    /**
     * The request URL gets a quality query parameter. The file name hashes the original URL with
     * quality=320 replaced by quality=128, so both variants map to the same cached file.
     */
    fun startDownload() {
        val task = DownloadTask().apply {
            val urlBuilder = this@DownloadThread.url.toHttpUrlOrNull()?.newBuilder()
                ?.addEncodedQueryParameter("quality",
                    AppPreferences.store.getSoundQualityValue(context).toString())
            this.url = urlBuilder?.build().toString()
            this.fileName = HashUtils.sha1(this@DownloadThread.url.replace("quality=320", "quality=128", false))!!
        }

        var status: Int = HttpURLConnection.HTTP_OK
        try {
            listener.onStart()
            downloadWithRetry(task)
        } catch (e: DownloadException) {
            NetworkUtils.closeQuietly(task.outputStream, "b")
            task.outputStream = null
            val tempPath = task.tempPath
            if (tempPath != null) {
                MediaCacheManager.deleteFilePath(tempPath)
            }
            status = e.status
        }

        // The temp file is renamed only on success. A failed rename turns the status into 492 and
        // leaves the temp file where it is.
        if (status == HttpURLConnection.HTTP_OK) {
            val tempPath = task.tempPath
            if (!tempPath.isNullOrEmpty()) {
                val from = File(tempPath)
                val to = File(task.targetPath)
                if (!from.renameTo(to)) {
                    status = 492
                }
            }
        }

        // Called once per startDownload. targetPath is still null if the failure came before
        // transfer set it.
        listener.onFinish(status, task.targetPath, task.totalBytes, quality)
    }

    /**
     * When resuming, ETag is preferred over Last-Modified as the precondition, and Range starts at
     * downloadedBytes. For example, 1048576 bytes already written gives bytes=1048576-. A 412 from
     * a failed precondition passes through throwForStatus unchanged.
     */
    @Throws(DownloadException::class, RetryException::class, RedirectException::class)
    fun transfer(task: DownloadTask, client: OkHttpClient) {
        val url = task.url ?: return
        val customClient = client.newBuilder()
            .authenticator(DownloadAuthenticator(task, this))
            .build()

        val builder = Request.Builder()
            .url(url)
            .get()
            .build()
            .newBuilder()

        if (task.resumable) {
            when {
                task.etag != null -> builder.addHeader("If-Match", task.etag!!)
                task.lastModified != null -> builder.addHeader("If-Unmodified-Since", task.lastModified!!)
            }
            builder.addHeader("Range", "bytes=${task.downloadedBytes}-")
        }

        val request = builder.build()

        // A malformed request fails for good with 495, while an I/O failure is retried.
        val response = try {
            FirebasePerfOkHttpClient.execute(customClient.newCall(request))
        } catch (e: IllegalArgumentException) {
            throw DownloadException(495, "while trying to execute connect: $e", e)
        } catch (e: IOException) {
            throw RetryException("while trying to execute connect: $e", e)
        }

        // The finally closes the response on every exit, including the redirect and retry throws.
        try {
        val statusCode = response.code
        // 503 is checked before any other status, so it is retried with 194 rather than mapped by
        // throwForStatus.
        if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            throw RetryException(194, "503 Service Unavailable, will retry later")
        }

        when (statusCode) {
            HttpURLConnection.HTTP_MOVED_PERM,
            HttpURLConnection.HTTP_MOVED_TEMP,
            HttpURLConnection.HTTP_SEE_OTHER,
            307 -> handleRedirect(task, response, status = statusCode)
        }

        // A resumed request must get 206 and a fresh one must get 200.
        val expectedStatusCode = if (task.resumable) HttpURLConnection.HTTP_PARTIAL else HttpURLConnection.HTTP_OK
        if (statusCode != expectedStatusCode) {
            throwForStatus(task, statusCode)
        }

        // Headers are parsed only on a fresh response, so the validators and totalBytes from that
        // first response stay in force for later resumes.
        if (!task.resumable) {
            parseHttpHeaders(response, task)
        }

        val storage = storageDir ?: throw DownloadException(499, "may be sdcard unmounted.")
        // tempPath is created only once and reused on later attempts, so resumed bytes go into the
        // same file.
        task.targetPath = File(storage, task.fileName).toString()

        try {
            if (task.tempPath == null) {
                task.tempPath = File.createTempFile("temp", ".part", storage).toString()
            }
        } catch (e: IOException) {
            throw DownloadException(492, "create temp file failed: $e", e)
        }

        val tempPath = task.tempPath
        val tempFile = File(tempPath!!)
        // A fresh attempt has just created an empty file through createTempFile, which lands in
        // the zero-length branch. A non-empty file with no validator cannot be resumed safely, so
        // it is cleared. downloadWithRetry then finds no file and leaves resumable false.
        if (tempFile.exists()) {
            val fileSize = tempFile.length()
            if (fileSize == 0L) {
                MediaCacheManager.deleteFile(tempFile)
            } else if (task.etag == null && task.lastModified == null) {
                NetworkUtils.closeQuietly(task.outputStream, "b")
                task.outputStream = null
                MediaCacheManager.deleteFile(tempFile)
                task.downloadedBytes = 0L
                task.resumable = false
                throw RetryException(489, "can not resume by server, retry clear and redownload.")
            }
        }

        transferData(task, response)
        } finally {
            response.close()
        }
    }

    /**
     * The status header is lowercased before matching, and each of the four known values ends the
     * download; other values are ignored. Content-Length is read only when there is no
     * Transfer-Encoding. A chunked response without a length goes ahead with totalBytes 0, which
     * turns off progress reports and the end-of-stream length check.
     */
    @Throws(DownloadException::class, RetryException::class)
    private fun parseHttpHeaders(connection: Response, task: DownloadTask) {
        val statusMessage = connection.header("x-mselection-status")
        if (!TextUtils.isEmpty(statusMessage)) {
            val lowerCaseStatus = statusMessage!!.lowercase(Locale.getDefault())
            when {
                TextUtils.equals("program-unpublish", lowerCaseStatus) ->
                    throw DownloadException(486, "program unpublished")
                TextUtils.equals("music-unpublish", lowerCaseStatus) ->
                    throw DownloadException(487, "music unpublished")
                TextUtils.equals("other-device-playing", lowerCaseStatus) ->
                    throw DownloadException(496, "other device playing")
                TextUtils.equals("session-invalidate", lowerCaseStatus) ->
                    throw DownloadException(484, "session invalidate")
            }
        }

        connection.header("ETag")?.let { task.etag = it }
        connection.header("Last-Modified")?.let { task.lastModified = it }
        connection.header("Accept-Ranges")?.let { task.acceptRanges = it }

        val transferEncoding = connection.header("Transfer-Encoding")
        val length = if (transferEncoding == null) {
            connection.header("Content-Length")?.also { task.totalBytes = it.toLong() }
        } else {
            null
        }

        // Proceeds only with a known length or with a chunked Transfer-Encoding.
        if (length == null && (transferEncoding == null || !transferEncoding.contains("chunked"))) {
            throw DownloadException(495, "can't know size of download, giving up")
        }
    }

    @Throws(DownloadException::class, RetryException::class)
    private fun transferData(task: DownloadTask, connection: Response) {
        // Reads 4096-byte chunks until read returns -1.
        val inputStream = connection.body?.byteStream() ?: throw IllegalStateException()
        val buffer = ByteArray(4096)

        while (true) {
            val len = try {
                inputStream.read(buffer)
            } catch (e: IOException) {
                // The network check runs first, so an offline read error becomes 488. Without
                // ETag, Last-Modified or Accept-Ranges, bytes already written cannot be resumed,
                // so the download fails with 489.
                checkNetwork()
                if (task.downloadedBytes > 0 && task.etag == null &&
                    task.lastModified == null && task.acceptRanges == null) {
                    throw DownloadException(489,
                        "while reading response: $e, can't resume interrupted download with no ETag", e)
                }
                throw RetryException("while reading response: ${e.message}", e)
            }

            if (len == -1) {
                // For example, totalBytes 5,000,000 and a stream ending at 4,000,000 with an ETag
                // present gives a retry that resumes with bytes=4000000-. The final onProgress is
                // sent whenever the lengths agree or totalBytes is unknown.
                if (task.totalBytes > 0 && task.downloadedBytes != task.totalBytes) {
                    if (task.downloadedBytes > 0 && task.etag == null &&
                        task.lastModified == null && task.acceptRanges == null) {
                        throw DownloadException(489, "mismatched content length")
                    }
                    throw RetryException(495, "closed socket before end of file")
                }
                listener.onProgress(task.downloadedBytes, task.totalBytes)
                break
            }

            checkNetwork()

            try {
                // The stream is opened without append, which truncates the file. It is opened only
                // when no stream is left from an earlier attempt; a retried attempt keeps writing
                // through the stream the failed one left open.
                if (task.outputStream == null) {
                    task.outputStream = FileOutputStream(task.tempPath)
                }
                // the stored file holds the bitwise inverse of the downloaded bytes
                val emcoderbuf = ByteArray(buffer.size)
                for (i in buffer.indices) {
                    emcoderbuf[i] = buffer[i].inv()
                }
                // Only the first len bytes are written; the rest of the inverted buffer holds data
                // from earlier reads.
                task.outputStream?.write(emcoderbuf, 0, len)
            } catch (e: IOException) {
                val storage = MediaCacheManager.getContentsDir(context)!!
                val stat = StatFs(storage.path)
                val blockSize = stat.blockSizeLong
                val count = stat.availableBlocksLong - 4
                if (count * blockSize < len) {
                    throw DownloadException(498, "insufficient space while writing destination file", e)
                }
                throw DownloadException(490, "while writing destination file: $e", e)
            }

            // tempLength records the on-disk length after each write; downloadWithRetry compares
            // it with the file when a retry comes.
            task.downloadedBytes += len.toLong()
            val tempFile = File(task.tempPath)
            if (tempFile.exists()) {
                task.tempLength = tempFile.length()
            }

            // Progress needs more than 4096 new bytes, more than 100 ms and a known total. With
            // full 4096-byte reads, one chunk alone never qualifies and two are needed.
            val now = System.currentTimeMillis()
            if (task.downloadedBytes - task.lastReportedBytes > 4 * 1024 &&
                now - task.lastReportTime > 100 && task.totalBytes > 0) {
                task.lastReportedBytes = task.downloadedBytes
                task.lastReportTime = now

                listener.onProgress(task.downloadedBytes, task.totalBytes)
            }
        }

        // If close throws, outputStream stays set, and startDownload closes it again quietly only
        // when a DownloadException follows.
        try {
            task.outputStream?.close()
            task.outputStream = null
        } catch (e: IOException) {
            // a failed close is ignored
        }
    }

    /**
     * Security or I/O errors while building the client become retries with 495.
     */
    @Throws(RetryException::class)
    fun createClient(task: DownloadTask): OkHttpClient {
        try {
            return ApiClient(context).buildClient(
                30000,
                5000,
                task.url
            )
        } catch (e: GeneralSecurityException) {
            throw RetryException(495, "can not apply security settings.")
        } catch (e: IOException) {
            throw RetryException(495, "can not connect url.")
        }
    }

    override fun run() {
        startDownload()
    }

    /**
     * One instance per startDownload, carried across every attempt. url and fileName are set in
     * startDownload before downloadWithRetry runs.
     */
    class DownloadTask {
        lateinit var url: String
        lateinit var fileName: String
        var targetPath: String? = null
        var tempPath: String? = null
        var resumable = false
        var redirectCount = 0
        var retryCount = 0
        var etag: String? = null
        var totalBytes = 0L
        var downloadedBytes = 0L
        var tempLength = 0L
        var outputStream: OutputStream? = null
        var lastReportedBytes = 0L
        var lastReportTime = 0L
        var lastModified: String? = null
        var acceptRanges: String? = null
        val startTime = System.currentTimeMillis()
    }

    /**
     * Extends Throwable, not Exception, so catch (e: Exception) does not catch it. Its status goes
     * straight to onFinish.
     */
    class DownloadException : Throwable {
        val status: Int

        constructor(status: Int, message: String) : super(message) {
            this.status = status
        }

        constructor(status: Int, message: String, e: Exception) : super(message, e) {
            this.status = status
        }
    }

    /**
     * Caught only by downloadWithRetry. The IOException constructor fixes the status at 495.
     */
    class RetryException : Throwable {
        val status: Int

        constructor(status: Int, message: String) : super(message) {
            this.status = status
        }

        constructor(message: String, cause: IOException) : super(message, cause) {
            this.status = 495
        }

        override fun toString(): String {
            return StringBuilder().apply {
                append("retry download by : ")
                append(message)
                append(" status=")
                append(status)
                cause?.let {
                    append(" cause=")
                    append(it)
                }
            }.toString()
        }
    }

    /**
     * Carries nothing, because handleRedirect has already written the new URL into task.url.
     */
    class RedirectException : Throwable()
}
