/*
 * Keeps the locally stored cloud rights in line with the rights list the server returns, and
 * answers questions about those rights for download and playback code. checkDownloaded and
 * fetchCloudRights parse a JSON "rightsList" and skip entries whose rightsStatus is 0. Each kept
 * entry gets downloadStatus 3 when a finished download or an existing content file is found, and 0
 * otherwise; the whole batch is then saved through rightsStore in one call. fetchCloudRights first
 * requests the list from the API and turns the outcome into an ApiResult. Most other methods
 * switch to Dispatchers.IO and hand this use case to a helper object, which then reads the exposed
 * rightsStore and repositories.
 */
package app.domain

import android.text.TextUtils
import app.playback.CloudRightRepository
import app.playback.DataRepository
import app.result.ApiResult
import app.database.CloudRightsTable
import app.download.DownloadStatusStore
import app.state.NetworkStateChecker
import app.util.Logger
import app.util.NetworkUtils
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.download.DownloadInfo
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.CloudRight
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.repository.CloudRightsApiRepository
import com.ixvano.android.dhits.data.repository.CommonRepository
import com.ixvano.android.dhits.data.repository.DeviceRepository
import com.ixvano.android.dhits.data.repository.PermissionRepository
import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

/**
 * rightsStore and cloudRightsApiRepository are public so that the helper objects built with this
 * use case below can reach them.
 */
class CloudRightsUseCase @Inject constructor(
    private val resourcesRepository: ResourcesRepository,
    val rightsStore: CloudRightRepository,
    val cloudRightsApiRepository: CloudRightsApiRepository,
    private val downloadRepository: DataRepository,
    private val playerRepository: PlayerRepository,
    private val deviceRepository: DeviceRepository,
    private val permissionRepository: PermissionRepository,
    private val commonRepository: CommonRepository
) {
    /**
     * Any exception other than coroutine cancellation is logged and dropped here; cancellation is
     * rethrown. Because saving happens only after the loop, one bad entry (for example a null
     * trackId) means nothing from this response is saved.
     */
    suspend fun checkDownloaded(response: JSONObject) {
        try {
            val checkList: MutableList<CloudRight> = mutableListOf()

            val jsonArray: JSONArray? = response.optJSONArray("rightsList")
            // An absent or empty "rightsList" saves nothing, so rows that are already stored stay
            // as they are.
            if (jsonArray != null && jsonArray.length() > ZERO) {
                for (i in ZERO until jsonArray.length()) {
                    val obj = jsonArray.get(i) as JSONObject
                    // getInt throws when "rightsStatus" is missing, and the catch below then drops
                    // the whole batch. fetchCloudRights uses optInt instead, so there a missing
                    // status only skips that entry.
                    if (TextUtils.equals("0", obj.getInt("rightsStatus").toString())) {
                        continue
                    }
                    val cloudRight = CloudRight(obj)
                    val isDownloaded = withContext(Dispatchers.IO) {
                        // The download check goes through downloadRepository here, while
                        // fetchCloudRights asks rightsStore.
                        downloadRepository.getMusic(cloudRight.trackId!!)
                    }
                    if (isDownloaded) {
                        val item = withContext(Dispatchers.IO) {
                            downloadRepository.getItemOfMusic(cloudRight.trackId!!)
                        }
                        item?.let {
                            val music = it["music"] as Music?
                            cloudRight.musicId = music?.id ?: 0L
                            cloudRight.downloadStatus = 3
                        }
                    } 
                    else {
                        val right = withContext(Dispatchers.IO) {
                            rightsStore.getRight(cloudRight.trackId!!)
                        }
                        // A right that is not downloaded counts as present only if a stored right
                        // exists and its contentUri names a file that is on disk right now. In
                        // that case its musicId and cloudResource are copied over.
                        val file = if (right == null) {
                            null
                        }
                        else {
                            val contentUri = right.cloudResource?.contentUri
                            if (contentUri == null) {
                                null
                            } else {
                                File(contentUri)
                            }
                        }
                        if (right != null && file != null && file.exists()) {
                            cloudRight.downloadStatus = 3
                            cloudRight.musicId = right.musicId
                            cloudRight.cloudResource = right.cloudResource
                        } 
                        else {
                            cloudRight.downloadStatus = 0
                        }
                        
                    }
                    // Every entry with a non-zero status is added, whichever status it was given,
                    // so the saved list mirrors the server list minus the status-0 entries.
                    checkList.add(cloudRight)
                }

                withContext(Dispatchers.IO) {
                    rightsStore.save(checkList)
                }
            }
        }
        catch (e: Exception) {
            if (e is CancellationException) throw e
            Logger.d(e)
        }
    }

    suspend fun fetchCloudRights(): ApiResult<Int> = try {

        // 楽曲データ取得
        val result = withContext(Dispatchers.IO) {
            cloudRightsApiRepository.requestRightsSync()
        }
        // Only transport codes 1 and 101 go on to parsing. Any other code is returned as RequestError
        // carrying that code.
        if(result.code != 1 && result.code != 101) {
            // APIエラー
            ApiResult.RequestError(result.code)
        }
        else {
            // Json Parse
            val body = withContext(Dispatchers.IO) {
                // The body string is read on the IO dispatcher. A missing response or body gives
                // null, which leads to Error(-999) below.
                result.response?.body?.string()
            }
            if(body != null) {
                val json = JSONObject(body)
                // getInt and the getJSONArray call below throw when the key is missing. The outer
                // catch turns that into Error(-999).
                val resultCode = json.getInt("result")
                if (resultCode == 0) {
                    // The whole loop runs on IO, so the rightsStore lookups and the save are done
                    // there without switching context for each entry.
                    withContext(Dispatchers.IO) {
                        // 許諾権情報がなければ正常終了
                        // JSON配列 rightsListを取得
                        val jsonArray = json.getJSONArray("rightsList")

                        // / 2. 各楽曲
                        if(jsonArray.length() > 0) {
                            var checkList: MutableList<CloudRight> = mutableListOf()
                            for (index in ZERO until jsonArray.length()) {

                                // 各楽曲JSONオブジェクト(rightsList[index])を取得
                                val jsonObj = jsonArray.get(index) as JSONObject

                                // rightsStatus(貸出可否) が 0 以外のとき
                                if (Integer.parseInt("0") != jsonObj.optInt("rightsStatus", 0)) {

                                    // cloudRight オブジェクトの作成&rightsList[index]のデータセット
                                    val cloudRight = CloudRight(jsonObj)
                                    val isDownloaded = rightsStore.getMusic(cloudRight.trackId!!)
                                    if (isDownloaded) {
                                        val item = rightsStore.getItemOfMusic(cloudRight.trackId!!)
                                        val music = item?.get("music") as Music?
                                        if (music != null) {
                                            cloudRight.musicId = music.id
                                            cloudRight.downloadStatus = 3
                                        }
                                    } else {
                                        val right = rightsStore.getRight(cloudRight.trackId!!)
                                        val contentUri = right?.cloudResource?.contentUri
                                        val file = when (contentUri == null) {
                                            true -> null
                                            else -> File(contentUri)
                                        }
                                        if (right != null && file != null && file.exists()) {
                                            cloudRight.downloadStatus = 3
                                            cloudRight.musicId = right.musicId
                                            cloudRight.cloudResource = right.cloudResource
                                        } else {
                                            cloudRight.downloadStatus = 0
                                        }
                                    }

                                    checkList.add(cloudRight)
                                }


                            }

                            // APIから取得できたライセンス情報をDB登録
                            rightsStore.save(checkList)

                        }

                    }
                    // Completed carries the server result code, which is 0 on this path.
                    ApiResult.Completed(resultCode)
                }
                else {
                    ApiResult.Error(resultCode)
                }
            }
            else {
                ApiResult.Error(-999)
            }
        }


    }
    catch (e: Throwable) {
        Logger.d(e.message)

        // A CancellationException is not rethrown here. It yields EmptyResult(0), and any other
        // Throwable yields Error(-999).
        when(e) {
            is CancellationException -> ApiResult.EmptyResult(0)
            else -> ApiResult.Error(-999)
        }

    }

    /** OS version checks (Q, R or later). */
    val versionChecker: DeviceRepository
        get() = deviceRepository

    /**
     * Returns the same deviceRepository as versionChecker.
     */
    val osVersion: DeviceRepository
        get() = deviceRepository

    val permissionChecker: PermissionRepository
        get() = permissionRepository

    val storageChecker: CommonRepository
        get() = commonRepository

    /** The purchased tracks from cloud_rights. */
    suspend fun requestCloudRightsList(): Result<*> = withContext(Dispatchers.IO) { RightsRequester(this@CloudRightsUseCase)() }

    /** The current user's stored rights, one item (type 300, "cloud_right") per right. */
    suspend fun getCloudRightsList(): List<AdapterItem> = withContext(Dispatchers.IO) {
        // Passing null as the second argument to findAll applies no extra filter beyond what the
        // table class does itself.
        CloudRightsTable().findAll(rightsStore.database, null)
    }

    /**
     * This method and the ones below all follow one pattern: they build a helper with this use
     * case and invoke it on Dispatchers.IO, so callers may call them from the main thread.
     */
    suspend fun existsCloudRights(): Boolean = withContext(Dispatchers.IO) { CloudRightsExistsAction(this@CloudRightsUseCase)() }

    suspend fun existsDuplicatedTrackId(): Boolean = withContext(Dispatchers.IO) { ExistsDuplicatedTrackIdCoroutine(this@CloudRightsUseCase)() }

    suspend fun existsNotYetDownloaded(): Boolean = withContext(Dispatchers.IO) { ExistsNotYetDownloadedAction(this@CloudRightsUseCase)() }

    suspend fun existsDownloaded(): Boolean = withContext(Dispatchers.IO) { ExistsDownloadedCoroutine(this@CloudRightsUseCase)() }

    suspend fun existsLocalCloudRights(): Boolean = withContext(Dispatchers.IO) { ExistsLocalCloudRightsCoroutine(this@CloudRightsUseCase)() }

    suspend fun fetchDownloadingList(statusStore: DownloadStatusStore): List<DownloadInfo> =
        withContext(Dispatchers.IO) { FetchDownloadingListAction(this@CloudRightsUseCase, statusStore)() }

    /** Rights in force (rights status "1") that are neither downloaded nor on their way (failed or not downloaded). */
    suspend fun fetchNotYetDownloadList(statusStore: DownloadStatusStore): List<DownloadInfo> = withContext(Dispatchers.IO) {
        val list = ArrayList<DownloadInfo>()
        // When no cursor comes back, the result is an empty list.
        val rights = CloudRightsTable.buildRightsQuery(rightsStore.database, null) ?: return@withContext list
        try {
            // getColumnIndexOrThrow fails if the query lacks these columns. The finally block
            // still closes the cursor in that case.
            val idIndex = rights.getColumnIndexOrThrow("cloud_rights__id")
            val statusIndex = rights.getColumnIndexOrThrow("cloud_rights_rights_status")
            while (rights.moveToNext()) {
                if (!TextUtils.equals("1", rights.getString(statusIndex))) {
                    continue
                }
                // Each download status is looked up by the row id as a string and created when
                // absent. The stored value is then mapped to an ordinal for the 4/5 check.
                val state = NetworkStateChecker.ordinalOf(statusStore.getOrCreateStatus(rights.getInt(idIndex).toString()).status)
                if (state == 4 || state == 5) {
                    // DownloadInfo reads the cursor at its current row, so the cursor must not be
                    // moved before this call.
                    list.add(DownloadInfo(rights, true))
                }
            }
        } finally {
            NetworkUtils.closeCursor(rights, CommonRepository.TAG)
        }
        list
    }

    /**
     * This one uses run() rather than invoke, but it still executes synchronously on the IO
     * dispatcher.
     */
    suspend fun changeDownloadProgressStatus(rowId: Long, downloadStatus: Int) =
        withContext(Dispatchers.IO) { ChangeDownloadStatusTask(this@CloudRightsUseCase, rowId, downloadStatus).run() }

    suspend fun changeAllDownloadInfoWaiting() = withContext(Dispatchers.IO) { ChangeWaitingStatusContinuation(this@CloudRightsUseCase)() }

    suspend fun getDownloadInfo(rowId: String?): DownloadInfo? = withContext(Dispatchers.IO) { CloudRightsCursorLoader(this@CloudRightsUseCase, rowId)() }

    /** Puts rights left waiting or downloading back to not downloaded; returns their row ids. */
    suspend fun deleteDownloadingAndKeepFinished(): List<Int> = withContext(Dispatchers.IO) { DownloadStatusResetter(this@CloudRightsUseCase)() }

    suspend fun playMusic(item: CloudRight) {
        val list = withContext(Dispatchers.IO) {
           rightsStore.load()
        }

        var startIndex = 0
        // The loop does not stop at the first match, so the last match wins. Example: if the ids
        // in the list are [5, 7, 7] and item.id is 7, startIndex is 2. With no match, playback
        // starts at index 0.
        for(i in 0 until list.size) {
            if(list[i].cloudRight?.id == item.id) {
                startIndex = i
            }
        }
        // The player receives the entire stored list, not just the chosen item, so next and
        // previous move through every right.
        playerRepository.playMusic(list, startIndex, resourcesRepository.getString(R.string.player_title_music))

    }

    suspend fun playMusicShuffle() {
        val list = withContext(Dispatchers.IO) {
            rightsStore.load()
        }
        // The trailing true asks the player to shuffle. The start index is 0 because no particular
        // item was chosen.
        playerRepository.playMusic(list, 0, resourcesRepository.getString(R.string.player_title_music), true)

    }

    companion object {
        /**
         * ZERO is used as the loop start and in the array length check in both parsing paths.
         */
        const val ZERO = 0
    }
}
