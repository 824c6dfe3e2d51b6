/*
 * Downloads cloud-rights tracks one at a time: collecting the flow from getDownloadFlow drains a
 * queue seeded with the constructor's info and runs download on the IO dispatcher for each entry
 * whose marker is unset. download checks the network, reports the start, verifies the device with
 * the server (registering it when the server asks), requests a download URL and a status token,
 * then hands the URL to a DownloadThread whose events go to a DownloadCallbackAdapter. currentInfo
 * and cancelled are shared with that adapter and with notifyError: callbacks are reported against
 * currentInfo, and most are skipped once cancelled is set. Errors reach the listener as a code
 * plus an "error_type" bundle value.
 */
package app.download

import android.content.Context
import android.os.Bundle
import app.http.callbacks.ContextClientN
import app.util.AppPreferences
import app.util.DeviceInfo
import app.util.DomainUrls
import app.util.NetworkUtils
import com.ixvano.android.dhits.download.DownloadInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.util.LinkedList
import org.json.JSONObject

/**
 * クラウドダウンロード
 */
class CloudRightsDownloader(
    val context: Context,
    initialDownloadInfo: DownloadInfo,
    val listener: DownloadListener
) {

    /**
     * onProgress receives a whole percentage computed by DownloadCallbackAdapter; onError's bundle
     * is null when the adapter reports a failed transfer status.
     */
    interface DownloadListener {
        fun onStarted(info: DownloadInfo)
        fun onPrepared(info: DownloadInfo)
        fun onProgress(progress: Int)
        fun onComplete(info: DownloadInfo, downloadType: Int, filePath: String, fileSize: Long)
        fun onError(info: DownloadInfo, errorCode: Int, errorInfo: Bundle?)
    }

    /**
     * Replaced at the start of each download; notifyError and the adapter report against this
     * value, not against the info they were given.
     */
    var currentInfo: DownloadInfo = initialDownloadInfo
    /**
     * Emptiness is checked before polling, and poll returns null if the queue empties in between,
     * which the null-safe call below absorbs.
     */
    val pendingQueue = LinkedList<DownloadInfo>()
    /**
     * download resets this to false when it starts, so a cancel only affects the current item if
     * it is set after that reset.
     */
    var cancelled = false

    /**
     * SupervisorJob keeps one failed child, such as the status update launched by the adapter,
     * from cancelling the scope for later launches; the adapter overrides the Main dispatcher with
     * IO.
     */
    val scope = CoroutineScope(Dispatchers.Main.plus(SupervisorJob()))

    /**
     * The constructor's info becomes the first queue item, so collecting the flow has work even if
     * nothing else is offered.
     */
    init {
        pendingQueue.offer(currentInfo)
    }

    /**
     * キューに積まれたダウンロード情報を順に処理する
     */
    fun getDownloadFlow(): Flow<DownloadInfo?> {
        // Collecting the flow runs downloads for their side effects; the loop ends once the queue
        // is empty or cancelled is set.
        return flow {
            while (true) {
                if (cancelled || pendingQueue.isEmpty()) {
                    break
                }
                val info = synchronized(this) { pendingQueue.poll() }
                // データがある場合のみ、ダウンロードを開始する
                info?.also {
                    // Entries with marker set are dequeued and dropped without a download.
                    if (!it.marker) {
                        // The next item is not polled until download returns, which happens after
                        // DownloadThread.startDownload is called.
                        withContext(
                            Dispatchers.IO
                        ){
                            download(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * ダウンロードを開始する
     * @param info ダウンロード情報
     */
    suspend fun download(info: DownloadInfo) {
        // The network check comes before onStarted, so an offline device gets only an error
        // callback (code 1, type 2).
        if (!NetworkUtils.isNetworkConnected(context)) {
            notifyError(1, 2)
            return
        }

        cancelled = false
        currentInfo = info

        // Locking the downloader makes the cancel check and the onStarted call one step for any
        // other code holding the same lock.
        synchronized(this@CloudRightsDownloader) {
            if (!cancelled) {
                listener.onStarted(currentInfo)
            }
        }

        // Rechecked because the listener may set cancelled from inside onStarted.
        if (cancelled) {
            return
        }

        val rowId = info.rowId
        // デバイスを確認する
        if (!checkDevice()) {
            return
        }

        val api = ContextClientN(context)
        val rightsId = info.rightsNumber
        val trackId = info.trackId
        // If the device id or preference lookup throws, the remaining put calls are skipped and
        // the request is sent with whatever keys were added.
        val params = JSONObject().apply {
            try {
                val deviceId = DeviceInfo.getDeviceIdentifier(context)
                val quality = AppPreferences.PreferenceStore.getSoundQuality(context).bitrate
                put("rightsNum", rightsId)
                put("deviceId", deviceId)
                put("trackId", trackId)
                put("quality", quality)
            } catch (e: Exception) {
            }
        }
        // A blocking post; it runs in the IO context that getDownloadFlow applies.
        val rslt = api.postJsonSync(DomainUrls.apiUrl(context, "cloud_download"), params)
        val response = rslt.response
        // A failed request is reported as code -998 with type 1.
        if (!rslt.isSuccess) {
            notifyError(-998, 1)
            return
        }
        // An empty body, malformed JSON or a missing "result" key is swallowed here; whether the
        // download continues then depends only on extraText.
        try {
            val body = response?.body?.string()
            if (body.isNullOrEmpty()) {
                throw Exception()
            }

            val json = JSONObject(body)
            val result = json.getInt("result")
            // エラーではない時 ：　処理に問題なし
            // エラーの時
            if (result == 0) {
                // On result 0 the URL and the status token are stored on info; the adapter later
                // posts extraInfo after a 200 finish.
                val downloadUrl = json.optString("downloadUrl")
                info.extraText = downloadUrl
                val statusUpdate = json.optString("statusUpdate")
                info.extraInfo = statusUpdate
            } else {
                // ダウンロードエラー
                notifyError(result, 0)
            }
        } catch (e: Exception) {
            //noop
        }
        // 取得URLがない時
        val downloadUrl = info.extraText
        // Stops with no further callback when no URL is stored on info.
        if (downloadUrl == null) {
            return
        }
        // Last cancel check before the transfer starts.
        if (cancelled) {
            return
        }

        // ダウンロードを実行する
        val dTask = DownloadThread(context, downloadUrl,
            DownloadCallbackAdapter(this@CloudRightsDownloader, info))
        // The adapter is given this item's info so its database updates and status post target
        // this item.
        dTask.startDownload()
    }

    /**
     * ダウンロードエラー通知
     * @param errorCode エラーコード
     * @param errorType エラータイプ
     */
    fun notifyError(
        errorCode: Int,
        errorType: Int
    ) {
        // Nothing is sent after a cancel; in this class type 0 marks server result codes, type 1
        // failed requests, and type 2 network or device conditions.
        if (!cancelled) {
            val errorInfo = Bundle()
            errorInfo.putInt("error_type", errorType)
            listener.onError(currentInfo, errorCode, errorInfo)
        }
    }

    /**
     * デバイスを確認する
     */
    suspend fun checkDevice(): Boolean {
        // Returns true only when the server reports rightsStatus 1 or registerDevice succeeds.
        val api = ContextClientN(context)
        // ユーザのデバイス情報を送信する
        val params = JSONObject().apply {
            try {
                put("deviceId", DeviceInfo.getDeviceIdentifier(context))
            } catch (e: Exception) {
            }
        }
        val rslt = api.postJsonSync(DomainUrls.apiUrl(context, "cloud_device"), params)
        val response = rslt.response
        if (!rslt.isSuccess) {
            // The HTTP status from the result is passed on as the error code.
            notifyError(rslt.code, 1)
            return false
        }

        try {
            val body = response?.body?.string()
            if (body.isNullOrEmpty()) {
                throw Exception()
            }

            val json = JSONObject(body)
            val result = json.getInt("result")
            if (result != 0) {
                notifyError(result, 0)
                return false
            }
            // Status 1 means the device may already use the rights, so no action is needed.
            val status = json.getInt("rightsStatus")
            if (status == 1) {
                return true
            }

            // optString yields an empty string for a missing key, which falls to the else branch
            // and returns false with no error callback.
            val action = json.optString("action")
            val actionUrl = json.optString("actionUrl")
            when (action) {
                "REGISTER" -> {
                    // デバイス登録を行う
                    return registerDevice()
                }
                "DELETE" -> {
                    // 他のデバイスを削除する
                    val actionUrlInfo = Bundle().apply {
                        putString("key_url", actionUrl)
                    }
                    // The DELETE, UPPER_LIMIT and OTHERS_USE actions map to codes 2, 3 and 4, each
                    // with type 2.
                    notifyError(2, 2)
                    return false
                }
                "UPPER_LIMIT" -> {
                    // デバイス登録可能数が上限を超えている
                    notifyError(3, 2)
                    return false
                }
                "OTHERS_USE" -> {
                    // 他のユーザが使用中
                    notifyError(4, 2)
                    return false
                }
                else -> {}
            }
        } catch (e: java.lang.Exception) {
            // Covers an empty body, malformed JSON and missing "result" or "rightsStatus" keys.
            notifyError(-999, 0)
        }

        return false
    }

    /**
     * デバイス登録
     */
    suspend fun registerDevice(): Boolean {
        // Sends the same device-id request as checkDevice; true only on result 0, and a parse
        // failure returns false with no callback.
        val api = ContextClientN(context)
        // ユーザのデバイス情報を送信する
        val params = JSONObject().apply {
            try {
                put("deviceId", DeviceInfo.getDeviceIdentifier(context))
            } catch (e: Exception) {
            }
        }
        val rslt = api.postJsonSync(DomainUrls.apiUrl(context, "cloud_register"), params)
        if (!rslt.isSuccess) {
            notifyError(rslt.code, 1)
            return false
        }

        try {
            val body = rslt.response?.body?.string()
            if (body.isNullOrEmpty()) {
                throw Exception()
            }

            val json = JSONObject(body)
            val result = json.getInt("result")
            if (result != 0) {
                notifyError(result, 0)
                return false
            } else {
                return true
            }
        } catch (e: Exception) {
            //noop
        }

        return false
    }
}
