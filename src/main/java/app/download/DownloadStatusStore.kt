/*
 * Keeps one process-wide map from string keys to DownloadStatus objects, each holding a numeric
 * status and an optional file. The map is a synchronized map, and getOrCreateStatus and
 * countPending also lock on it so their multi-step reads see one consistent view. The single
 * instance comes from accessor.
 */
package app.download

import java.io.File
import java.util.Collections

class DownloadStatusStore {

    private val statusMap = Collections.synchronizedMap(mutableMapOf<String, DownloadStatus>())

    /** The statuses by cloud_rights row id; synchronize on it to iterate. */
    val mDownloadStatusMap: MutableMap<String, DownloadStatus>
        get() = statusMap

    /**
     * 取得(作成)DownloadStatus
     * @param key id
     * @return DownloadStatus
     */
    fun getOrCreateStatus(key: String): DownloadStatus {
        // Returns the existing entry or inserts one with status 6 (NOT_DOWNLOAD), so later calls
        // for the same key share that object.
        return synchronized(statusMap) {
            var status: DownloadStatus? = null
            if (statusMap.containsKey(key)) {
                status = statusMap[key]
            }
            if (status == null) {
                status = DownloadStatus(6)
                statusMap[key] = status
            }
            status
        }
    }

    /**
     * ステータスが2以外のエントリ数を返す
     * @return int
     */
    fun countPending(): Int {
        // Counts entries whose status is anything but 2 (DOWNLOADED); an empty map gives 0.
        var pending = 0
        synchronized(statusMap) {
            for (value in statusMap.values) {
                if (value != null && value.status != 2) {
                    pending++
                }
            }
        }
        return pending
    }

    /**
     * DownloadStatusを追加/更新する
     */
    fun setStatus(key: String, status: Int) {
        // An existing entry is changed in place, so code holding that object sees the new status;
        // an absent key gets a new entry with no file.
        if (statusMap.containsKey(key)) {
            val `val` = statusMap[key]
            if (`val` != null) {
                `val`.status = status
            }
        } else {
            statusMap[key] = DownloadStatus(status)
        }
    }

    class DownloadStatus(var status: Int) {
        var file: File? = null

        /** The statuses a purchased track goes through. */
        companion object {
            const val RIGHT_INVALID = 1
            const val DOWNLOADED = 2
            const val DOWNLOADING = 3
            const val WAITING = 4
            const val DOWNLOAD_STOPPED = 5
            const val NOT_DOWNLOAD = 6
        }
    }

    companion object {
        @Volatile
        private var instance: DownloadStatusStore? = null

        val accessor: DownloadStatusStore
            get() = instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                instance ?: DownloadStatusStore().also { instance = it }
            }
    }

}
