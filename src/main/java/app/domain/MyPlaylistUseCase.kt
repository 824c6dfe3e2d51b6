/*
 * Coordinates playlist backup and restore between the server client and the local stores. Restore
 * runs in pages: restoreAllPlaylists saves each page of playlists to the sync cache.
 * requestRestoreMusicList matches each returned track to a local music row by contents type, then
 * inserts it at a running position. The backup calls turn server replies into ApiResult variants,
 * and use 11 as the request-error code when a failure is not a ResponseException. Two status
 * checks report whether any download work or any playback, normal or trial, is active.
 */
package app.domain

import android.content.Context
import app.database.BaseDatabase
import app.database.CloudRightsTable
import app.database.MusicTable
import app.download.DownloadManager
import app.http.callbacks.MyPlaylistClient
import app.result.ApiResult
import app.model.PlaylistBackupInfo
import app.playback.CloudRightRepository
import app.playback.DataRepository
import app.playback.PlaylistSyncRepository
import app.playback.SingletonHolder
import app.util.NetworkUtils
import com.ixvano.android.dhits.http.ResponseException
import com.ixvano.android.dhits.http.request.MyPlaylistContentsType
import com.ixvano.android.dhits.http.response.MyPlaylistResponse
import com.ixvano.android.dhits.http.response.toMyPlaylistBackupInfo
import com.ixvano.android.dhits.http.response.toRepositoryData
import com.ixvano.android.dhits.service.DownloadService
import player.PlayerClient
import player.TrialPlayerClient

class MyPlaylistUseCase(
    private val context: Context
) {
    /**
     * Server client for every backup and restore request in this class; it is public, so callers
     * can also reach it directly.
     */
    val playlistRepository: MyPlaylistClient = MyPlaylistClient(context)
    /**
     * Shared sync repository that receives restored playlists and their items.
     */
    val restoreCache = PlaylistSyncRepository.getInstance(context)

    private val musicDatabase: DataRepository = DataRepository(context)
    private val trackDatabase: CloudRightRepository = CloudRightRepository(context)

    private val preferenceStore = SingletonHolder.getInstance()

    // 接続状態の通知は使わないため、空のリスナーを登録する
    private val playbackController = PlayerClient.getInstance(context).apply {
        connectionListener = object : PlayerClient.ConnectionListener {
            override fun onReady() {}
            override fun onLost() {}
        }
    }

    // 復元したプレイリストを、次の ID がなくなるまでページごとに保存する
    suspend fun restoreAllPlaylists(
        initial: MyPlaylistResponse.MyPlaylistRestore
    ) {
        var current = initial
        while (true) {
            // Each page is saved before its next ID is checked, so the initial response is always
            // stored, even when it is the only page.
            restoreCache.restorePlaylists(current)
            val nextId = current.parsedNextMyPlaylistId
            // A missing, zero or negative next ID ends paging; for example, nextId 0 stops after
            // the current page.
            if (nextId == null || nextId <= 0L) break
            val fetched = playlistRepository.requestRestorePlaylistList(nextId)
            // A non-zero result code in a fetched page aborts the whole restore with that code,
            // while earlier pages stay saved. A failed request rethrows its exception, or a bare
            // ResponseException when it has none.
            fetched.onSuccess { res ->
                if (res.result != 0L) throw ResponseException(res.result.toInt())
                current = res
            }.onFailure { e -> throw (e ?: ResponseException()) }
        }
    }

    // Execute backup completion
    suspend fun executeBackupComplete(): ApiResult<Int?> {
        val apiResult = playlistRepository.executeBackupComplete()
        // Mapping: a success with code 0 becomes Completed(0), or EmptyResult(0) when an error
        // code is present. A success with any other code becomes Error(code), and a failed call
        // becomes RequestError.
        val r = if (apiResult.isSuccess) {
            val response = apiResult.getOrThrow()
            val code = response.result.toInt()
            if (code == 0) {
                // error_code が存在すれば空の結果を返す
                if (response.parsedErrorCode != null) {
                    ApiResult.EmptyResult(0)
                } else {
                    ApiResult.Completed(code)
                }
            } else ApiResult.Error(code)
        } else {
            // 失敗時
            apiResult.exceptionOrNull()?.message
            // Falls back to 11 when the failure is not a ResponseException.
            val code = (apiResult.exceptionOrNull() as? ResponseException)?.errorCode ?: 11
            ApiResult.RequestError(code)
        }
        return r
    }

    // Fetch playlist backup list
    suspend fun fetchBackupList(userId: Long): ApiResult<PlaylistBackupInfo> {

        val listResult = playlistRepository.getMyPlaylistBackupList(userId)
        // A non-zero result code becomes Error(code); only code 0 goes on to the thumbnail step
        // and conversion.
        val r = if (listResult.isSuccess) {
            val response = listResult.getOrThrow()
            if (response.result.toInt() != 0) {
                ApiResult.Error(response.result.toInt())
            } else {
                // サムネイル補完 (cloud_rights): 各要素を copy で差し替え
                val adjusted = response.myPlaylistList.map { entry ->
                    val thumb = entry.imageUrl
                    val type = entry.firstContentsType
                    val trackId = entry.firstTrackId
                    // Only entries with an empty or null image, a known first track ID and the
                    // cloud-rights contents type get a thumbnail from the local cloud rights
                    // table; all other entries pass through unchanged.
                    if ((thumb.isNullOrEmpty()) && trackId != null && type != null && type == MyPlaylistContentsType.CONTENTS_TYPE_CLOUD_RIGHTS.type) {
                        val database = trackDatabase.database
                        // Filters on the track ID by joining it into the selection string; only
                        // the first returned row is used.
                        val cursor = CloudRightsTable().buildRightsQuery(
                            database,
                            "cloud_rights_track_id = " + trackId.toString()
                        )
                        val rows = BaseDatabase.toRowList(cursor)
                        // No matching row gives an empty string, so imageUrl becomes empty rather
                        // than null; a row without the image value gives null.
                        val newUrl = if (rows.isEmpty()) "" else rows[0]?.get("cloud_rights_album_image") as String?
                        entry.copy(imageUrl = newUrl)
                    } else entry
                }
                // The adjusted list is placed on a copy of the response before conversion, so the
                // fetched response object keeps its own list.
                ApiResult.Completed(response.copy(myPlaylistList = adjusted).toMyPlaylistBackupInfo())
            }
        } else {
            // Uses the same fallback code 11 as the backup completion call when the failure is not
            // a ResponseException.
            val e = (listResult.exceptionOrNull() as? ResponseException)
                ?.errorCode
                ?: 11

            ApiResult.RequestError(e)
        }

        return r
    }

    /**
     * DownloadService / CloudRightsDownloadService の稼働状況と
     * DownloadManager 内部状態(現在タスク / タスクリスト)から判定する。
     * DownloadManager は DownloadService が稼働していない場合のみ確認する。
     */
    fun isDownloadBusy(): Boolean {
        val appContext = context
        // DownloadManager state is read only while DownloadService is not running; otherwise
        // managerBusy stays false, because the service check below already returns true.
        val managerBusy = if (!NetworkUtils.isServiceRunning(appContext, DownloadService::class.java.name)) {
            // DownloadManager の内部状態 (currentTask など)
            val manager = DownloadManager.getInstance(context)
            // Reads currentTask and taskList inside one lock on the manager, so both come from the
            // same moment.
            synchronized(manager) {
                manager.currentTask != null || manager.taskList.isNotEmpty()
            }
        } else {
            false
        }
        // Busy when DownloadService or the cloud rights download service is running, or when the
        // manager has a current task or queued tasks.
        return NetworkUtils.isServiceRunning(appContext, DownloadService::class.java.name) || NetworkUtils.isServiceRunning(context, "com.ixvano.android.dhits.service.CloudRightsDownloadService") || managerBusy
    }

    /**
     * 再生中か否かを判定 (true = 再生中)
     * 通常再生 と トライアル再生 の双方を確認。
     */
    fun isPlayerActive(): Boolean {
        if (context == null) return false

        // Normal Player
        val normalRunning = runCatching {
            // Any exception thrown here counts as not running: runCatching turns it into null, and
            // null is not equal to true.
            playbackController.hasService() &&
                    playbackController.getCurrentMusic() != null &&
                    playbackController.isRunning()
        }.getOrNull() == true

        // Normal playback wins, so the trial player is checked only when normal playback is
        // inactive.
        if (normalRunning) return true

        // Trial Player
        val trialClient = TrialPlayerClient.getInstance(context)
        // A missing trial client or service yields null, which compares unequal to true and gives
        // false.
        val trialRunning = trialClient?.playerService?.let { svc ->
            svc.getCurrentMusic() != null && svc.isRunning()
        } == true

        return trialRunning
    }

    // 指定プレイリストの曲一覧を、次の ID がなくなるまでページごとに復元する
    suspend fun requestRestoreMusicList(
        myPlaylistId: Long,
        playlistStoreId: Long,
        startMusicId: Long?
    ) {
        // Holds the ID sent with each page request, starting from startMusicId and then taken from
        // each page's next ID.
        var cursor: Long? = startMusicId
        // Counts the items of all earlier pages so that positions continue across pages; for
        // example, pages of 50 and 30 items use positions 0–49, then 50–79.
        var offset = 0
        while (true) {
            val fetched = playlistRepository.requestRestoreMusicList(myPlaylistId, cursor)
            if (fetched.isSuccess) {
                val result = fetched.getOrThrow()
                if (result.result != 0L) {
                    throw ResponseException(result.result.toInt())
                }
                // One timestamp is shared by every item inserted from this page.
                val currentDate = System.currentTimeMillis()
                result.musicList.onEachIndexed { index, item ->
                    val musicId = when {
                        // Local tracks are matched by exact track, album and artist names among
                        // musics with a content URI; a missing name is compared as an empty
                        // string.
                        item.contentsType == MyPlaylistContentsType.CONTENTS_TYPE_LOCAL.type -> {
                            val artistName = item.artistName ?: ""
                            val albumTitle = item.albumTitle ?: ""
                            val musicName = item.trackName ?: ""
                            val cur = MusicTable
                                .queryWithFilter(
                                    musicDatabase.database,
                                    " AND musics.music_content_uri IS NOT NULL AND musics.music =? AND albums_album =? AND artists_artist =?",
                                    null,
                                    musicName, albumTitle, artistName
                                )
                            // Takes the ID of the first matching row; no match gives -1.
                            val id = if (cur.moveToFirst()) cur.getLong(cur.getColumnIndexOrThrow("musics__id")) else -1L
                            // The cursor is closed before the ID is returned, whether or not a row
                            // was found.
                            NetworkUtils.closeCursor(cur, "q")
                            id
                        }
                        // My Hits items are matched by track ID, taking the first row in sort-key
                        // order; a missing track ID queries for -1.
                        item.contentsType == MyPlaylistContentsType.CONTENTS_TYPE_MY_HITS.type -> {
                            val trackId = item.trackId ?: -1L
                            val cur = MusicTable
                                .queryWithFilter(
                                    musicDatabase.database,
                                    " AND my_hits.user_id IS NOT NULL AND my_hits.track_id = " + trackId,
                                    " ORDER BY musics_sort_key"
                                )
                            val id = if (cur.moveToFirst()) cur.getLong(cur.getColumnIndexOrThrow("musics__id")) else -1L
                            NetworkUtils.closeCursor(cur, "q")
                            id
                        }
                        // Cloud rights items follow the same track-ID lookup against the cloud
                        // rights columns.
                        item.contentsType == MyPlaylistContentsType.CONTENTS_TYPE_CLOUD_RIGHTS.type -> {
                            val trackId = item.trackId ?: -1L
                            val cur = MusicTable
                                .queryWithFilter(
                                    musicDatabase.database,
                                    " AND cloud_rights.user_id IS NOT NULL AND cloud_rights.track_id = " + trackId,
                                    " ORDER BY musics_sort_key"
                                )
                            val id = if (cur.moveToFirst()) cur.getLong(cur.getColumnIndexOrThrow("musics__id")) else -1L
                            NetworkUtils.closeCursor(cur, "q")
                            id
                        }
                        else -> {
                            -1L
                        }
                    }
                    val playlistMusicInfo = item.toRepositoryData( musicId)

                    // Items with no local match or an unknown type (ID -1) are skipped, but their
                    // index still counts, which leaves a gap in positions.
                    if (playlistMusicInfo.musicId > -1) {
                        restoreCache.insertPlaylistItem(
                            offset + index,
                            playlistStoreId,
                            playlistMusicInfo,
                            currentDate
                        )
                    }
                }
                // Advances by every item of the page, whether it was inserted or not.
                offset += result.musicList.count()
                val next: Long? = result.parsedNextPlaylistMusicId
                val nxt: Long = next ?: 0
                // A null, zero or negative next ID ends the restore; otherwise the next request
                // starts from that ID.
                if (nxt > 0) {
                    cursor = result.parsedNextPlaylistMusicId
                    continue
                } else {
                    break
                }
            } else {
                // A failed request rethrows its exception, or a bare ResponseException, and stops
                // the restore; items from earlier pages stay inserted.
                throw (fetched.exceptionOrNull() ?: ResponseException())
            }
        }
    }

}
