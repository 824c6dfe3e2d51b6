/*
 * Wraps the server's my-playlist backup and restore endpoints as suspend functions that return
 * Result values. Every method builds a JSON request, posts it on the IO dispatcher to a URL looked
 * up by key, and passes the raw response to handleResponse with a per-endpoint parser. Most
 * parsers accept only response codes 1 and 101; other codes become a ResponseException carrying
 * that code. A missing response falls back to a failure with code 11. The mutable uuid is shared
 * state: it goes into the three backup requests, so it has to be set before they are called.
 */
package app.http.callbacks

import android.content.Context

import app.http.util.handleResponse
import app.settings.AppSettings
import app.util.DomainUrls
import app.util.Logger

import com.ixvano.android.dhits.data.Playlist
import com.ixvano.android.dhits.data.PlaylistItem
import com.ixvano.android.dhits.data.UserInfo
import com.ixvano.android.dhits.http.ResponseException
import com.ixvano.android.dhits.http.request.MyPlaylistRequest
import com.ixvano.android.dhits.http.response.MyPlaylistResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import org.json.JSONException
import org.json.JSONObject

/**
 * マイプレ API
 */
class MyPlaylistClient (context: Context): ApiClient(context) {

    /**
     * Unknown keys are ignored, so extra fields in a response do not break decoding into the
     * MyPlaylistResponse types.
     */
    internal val json = Json{ ignoreUnknownKeys = true }

    /**
     * Not set by this class; callers assign it before calling backupPlaylist,
     * executeBackupComplete or backupMusicList.
     */
    var uuid = ""
    /**
     * プレイリストのバックアップ
     */
    suspend fun backupPlaylist(userPlaylistListData: List<Playlist>): Result<Any?> {
        val defaultResult = Result.failure<Any?>(ResponseException(11))
        val userInfo: UserInfo? = AppSettings.UserInfoStore.getUserInfo(context)
        // A missing UserInfo and a userStatus of -1 are treated the same way: the method returns
        // the code-11 failure without making any network call.
        if ((userInfo?.userStatus ?: -1) == -1) return defaultResult

        val requestJsonObj = MyPlaylistRequest.MyPlaylistBackUpRequest.createJson(userPlaylistListData, uuid)

        // Only the post runs on Dispatchers.IO; the response is handled after returning to the
        // caller's context.
        val apiResponse = withContext(Dispatchers.IO) {
            post(DomainUrls.getUrl(context, "my_playlist_backup"), requestJsonObj)
        }
        // 1 と 101 以外はエラー
        return apiResponse?.let {
            // If post returned null, the elvis below gives defaultResult instead.
            handleResponse(it, MyPlaylistBackupParser(null, this))
        } ?: defaultResult
    }


    /**
     * バックアップ完了APIを実行する
     */
    suspend fun executeBackupComplete(): Result<MyPlaylistResponse.MyPlaylistBackupComplete> {
        val defaultResult = Result.failure<MyPlaylistResponse.MyPlaylistBackupComplete>(ResponseException(11))
        val userInfo: UserInfo? = AppSettings.UserInfoStore.getUserInfo(context)
        // Uses the same user-status guard as backupPlaylist, so both skip the request when no
        // usable user is stored.
        if ((userInfo?.userStatus ?: -1) == -1) return defaultResult

        val jsonObj = JSONObject()
        jsonObj.put("uuid",  uuid)
        val apiResponse = withContext(Dispatchers.IO) {
            post(DomainUrls.getUrl(context, "my_playlist_backup_complete"), jsonObj)
        }
        return apiResponse?.let {
            handleResponse(it) { response ->
                if (response.code != 1 && response.code != 101) {
                    return@handleResponse Result.failure(ResponseException(response.code))
                }

                // The body is read into a string once, and that string is reused for both parses
                // below. A null body makes the lambda return null rather than defaultResult.
                val content = response.response?.body?.string() ?: return@handleResponse null
                val status = json.decodeFromString<MyPlaylistResponse.MyPlaylistBackupComplete>(content)
                // errorCode is read separately with org.json; when it is absent or not numeric,
                // runCatching leaves parsedErrorCode null instead of failing the call.
                Result.success(status.copy(parsedErrorCode = runCatching { JSONObject(content).getLong("errorCode") }.getOrNull()))
            }
        } ?: defaultResult
    }

    /**
     * バックアップされているプレイリストの曲を送信する
     */
    suspend fun backupMusicList(playlistId: Long, musics: List<PlaylistItem>): Result<Any?> {
        // Unlike the two methods above, there is no user-status check here, so the request is
        // always sent.
        val defaultResult = Result.failure<Any?>(ResponseException(11))

        val requestJsonObject = MyPlaylistRequest.MyPlaylistMusicBackUpRequest.createJson(playlistId, uuid, musics)
        val apiResponse = withContext(Dispatchers.IO) {
            post(DomainUrls.getUrl(context, "my_playlist_backup_musics"), requestJsonObject)
        }
        return apiResponse?.let {
            handleResponse(it) { response ->
                if (response.code != 1 && response.code != 101) {
                    return@handleResponse Result.failure(ResponseException(response.code))
                }
                // Only the response code is checked; the body is never read, and success carries
                // Unit.
                Result.success<Any?>(Unit)
            }
        } ?: defaultResult
    }

    /**
     * マイプレ情報一覧を取得する
     */
    suspend fun getMyPlaylistBackupList(nextMyPlaylistId: Long) : Result<MyPlaylistResponse.MyPlaylistBackupList> {
        val defaultResult = Result.failure<MyPlaylistResponse.MyPlaylistBackupList>(ResponseException(11))

        val requestJsonObject = JSONObject()
        // Zero means "first page": the cursor key is left out. For example, passing 0 sends only
        // {"ascending":1}, while passing 42 adds "nextMyPlaylistId":42.
        if (nextMyPlaylistId != 0L) {
            requestJsonObject.put("nextMyPlaylistId", nextMyPlaylistId)
        }
        requestJsonObject.put("ascending", 1)

        val apiResponse = withContext(Dispatchers.IO) {
            post(DomainUrls.getUrl(context, "my_playlist_backup_list"), requestJsonObject)
        }
        return apiResponse?.let {
            handleResponse(it) { response ->
                if (response.code != 1 && response.code != 101) {
                    return@handleResponse Result.failure(ResponseException(response.code))
                }

                // A null body returns defaultResult here, whereas the other parsers return null.
                val content = response.response?.body?.string() ?: return@handleResponse defaultResult

                // optLong yields 0 when nextMyPlaylistId is absent, which matches the 0 first-page
                // value this method accepts. Decoding errors are not caught in this method.
                val status = json.decodeFromString<MyPlaylistResponse.MyPlaylistBackupList>(content).copy(parsedNextMyPlaylistId = JSONObject(content).optLong("nextMyPlaylistId"))
                Logger.d(status.toString())
                return@handleResponse Result.success(status)
            }
        } ?: defaultResult
    }

    /**
     * マイプレの楽曲リスト
     */
    @Throws(JSONException::class)
    suspend fun requestRestoreMusicList(myPlaylistId: Long, nextPlaylistMusicId: Long?): Result<MyPlaylistResponse.MyPlaylistMusicRestore> {
        val defaultResult = Result.failure<MyPlaylistResponse.MyPlaylistMusicRestore>(ResponseException(11))

        val requestJsonObject = JSONObject()
        // Here null, not 0, omits the cursor key, so the first page is requested with null.
        if (nextPlaylistMusicId != null) {
            requestJsonObject.put("nextPlaylistMusicId", nextPlaylistMusicId)
        }
        requestJsonObject.put("myPlaylistId", myPlaylistId)

        val apiResponse = withContext(Dispatchers.IO) {
            post(DomainUrls.getUrl(context, "my_playlist_restore_musics"), requestJsonObject)
        }
        return apiResponse?.let {
            handleResponse(it) { response ->
                if (response.code != 1 && response.code != 101) {
                    return@handleResponse Result.failure(ResponseException(response.code))
                }

                // Any exception from reading or decoding the body is logged and swallowed, and the
                // lambda then returns null.
                try {
                    val content = response.response?.body?.string() ?: return@handleResponse null
                    // An absent nextPlaylistMusicId becomes 0 through optLong. A caller that
                    // passes this value back should note that 0 is sent as a real cursor, because
                    // only null omits the key.
                    val status = json.decodeFromString<MyPlaylistResponse.MyPlaylistMusicRestore>(content).copy(parsedNextPlaylistMusicId = JSONObject(content).optLong("nextPlaylistMusicId"))
                    return@handleResponse Result.success(status)
                }catch (e: Throwable) {
                    Logger.d(e.toString())
                }
                null
            }
        } ?: defaultResult
    }


    /**
     * マイプレ復元
     */
    suspend fun requestRestorePlaylistList(nextMyPlaylistId: Long?): Result<MyPlaylistResponse.MyPlaylistRestore> {
        val defaultResult = Result.failure<MyPlaylistResponse.MyPlaylistRestore>(ResponseException(11))

        val requestJsonObject = JSONObject()
        // Same paging rule as requestRestoreMusicList: null leaves out the cursor, and any other
        // value, including 0, is sent as is.
        if (nextMyPlaylistId != null) {
            requestJsonObject.put("nextMyPlaylistId", nextMyPlaylistId)
        }

        val apiResponse = withContext(Dispatchers.IO) {
            post(DomainUrls.getUrl(context, "my_playlist_restore"), requestJsonObject)
        }
        return apiResponse?.let {
            handleResponse(it) { response ->
                if (response.code != 1 && response.code != 101) {
                    return@handleResponse Result.failure(ResponseException(response.code))
                }
                try {
                    val content = response.response?.body?.string() ?: return@handleResponse null
                    // parsedNextMyPlaylistId falls back to 0 when the field is missing. Parse
                    // failures are caught below and end in null.
                    val status = json.decodeFromString<MyPlaylistResponse.MyPlaylistRestore>(content).copy(parsedNextMyPlaylistId = JSONObject(content).optLong("nextMyPlaylistId"))
                    return@handleResponse Result.success(status)
                }catch (e: Throwable) {
                    Logger.d(e.toString())
                }
                null
            }
        } ?: defaultResult
    }

}
