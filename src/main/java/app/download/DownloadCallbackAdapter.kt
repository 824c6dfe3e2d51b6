/*
 * Bridges DownloadThread events for one queued item to the downloader's listener and the database.
 * Progress becomes a percentage; a finish updates CloudRightsTable (status 3 by track id on HTTP
 * 200, 0 by row id otherwise) before reporting completion or error against downloader.currentInfo,
 * while the constructor's info selects the rows and the status payload. After a 200 finish with a
 * non-empty extraInfo, that value is posted to cloud_status_update in downloader.scope on IO.
 */
package app.download

import app.database.CloudRightsTable
import app.database.MusicDatabase
import app.http.callbacks.ContextClientN
import app.util.DomainUrls
import com.ixvano.android.dhits.download.DownloadInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * ダウンロードコールバック
 * @constructor コンストラクタ
 * @param downloader ダウンロード監視クラス
 * @param info ダウンロード情報
 */
class DownloadCallbackAdapter(
    private val downloader: CloudRightsDownloader,
    private val info: DownloadInfo
): DownloadThread.Listener {

    /**
     * Unlike the other callbacks, this one does not check cancelled.
     */
    override fun onStart() {
        downloader.listener.onStarted(downloader.currentInfo)
    }

    override fun onProgress(
        completed: Long,
        total: Long
    ) {
        // Locks this adapter instance, not the downloader.
        synchronized(this) {
            if (!downloader.cancelled) {
                // Example: 512 of 2048 bytes gives 51200 / 2048 = 25; a total of zero throws
                // ArithmeticException from Long division.
                downloader.listener.onProgress((completed * 100 / total).toInt())
            }
        }
    }

    override fun onFinish(
        statusCode: Int,
        filePath: String?,
        fileSize: Long,
        downloadType :Int
    ) {
        synchronized(this) {
            if (!downloader.cancelled) {
                val database = MusicDatabase.getInstance(downloader.context)
                // The database is updated before the listener is told, so the listener sees the
                // new status.
                if (200 == statusCode) {
                    CloudRightsTable().updateDownloadStatusByTrackId(3, info.trackId, database)
                } else {
                    CloudRightsTable().updateDownloadStatusById(0, info.rowId, database)
                }

                if (200 == statusCode) {
                    // A null file path is passed on as an empty string.
                    downloader.listener.onComplete(downloader.currentInfo, downloadType, filePath ?: "", fileSize)
                } else {
                    downloader.listener.onError(downloader.currentInfo, statusCode, null)
                }
            }

            // Outside the cancelled check, so the status update is posted even after a cancel.
            if (200 == statusCode) {
                val extraInfo = info.extraInfo
                if (!extraInfo.isNullOrEmpty()) {
                    // Launched without waiting; the post's result is ignored.
                    downloader.scope.launch(Dispatchers.IO) {
                        // ステータスを更新
                        val updateClient = ContextClientN(downloader.context)
                        val updateParams = JSONObject().apply {
                            try {
                                put("statusUpdate", info.extraInfo)
                            } catch (e: java.lang.Exception) {
                                //noop
                            }
                        }
                        updateClient.postJsonSync(DomainUrls.apiUrl(downloader.context, "cloud_status_update"), updateParams)
                    }
                }
            }
        }
    }
}
