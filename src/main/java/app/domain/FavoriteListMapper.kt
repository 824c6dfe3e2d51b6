/*
 * Turns saved favourite data into AdapterItem lists. The load methods obtain a JSONObject on the
 * IO dispatcher from FindFavoriteContinuation or FindVideoContinuation, each built with this
 * mapper, and pass it to the matching make method. Those read one array, programList for music or
 * programVideoList for video, and convert each element through programRepository, switching to the
 * IO dispatcher once per element. A missing array yields an empty list, and elements that throw
 * JSONException are left out.
 */
package app.domain

import app.util.Logger
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.repository.FavoriteRepository
import com.ixvano.android.dhits.data.repository.PlayApiRepository
import com.ixvano.android.dhits.data.repository.ProgramRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * お気に入りリストをマップするためのマッパー
 */
class FavoriteListMapper(
    val favoriteRepository: FavoriteRepository,
    val playApiRepository: PlayApiRepository,
    val programRepository: ProgramRepository
) {
    /** The favourite programs stored on the device (the last favourites answer), as list items. */
    suspend fun loadFavoriteMusic(): List<AdapterItem> =
        makeFavoriteMusicList(withContext(Dispatchers.IO) { FindFavoriteContinuation(this@FavoriteListMapper)() })

    /** The favourite video programs stored on the device, as list items. */
    suspend fun loadFavoriteVideo(): List<AdapterItem> =
        makeFavoriteVideoList(withContext(Dispatchers.IO) { FindVideoContinuation(this@FavoriteListMapper)() })

    suspend fun makeFavoriteMusicList(jsonObject: JSONObject): List<AdapterItem> {
        // optJSONArray gives null when the key is absent or is not an array, so such input ends at
        // the early return below.
        val programList = jsonObject.optJSONArray("programList")
        val items = mutableListOf<AdapterItem>()
        if (programList == null) {
            return items // empty
        }
        // Order is kept, so with three elements where the second is not an object, the result
        // holds the first and third.
        for (i in 0 until programList.length()) {
            try {
                items.add(
                    withContext(Dispatchers.IO) {
                        programRepository.makeFavoriteProgram(programList.getJSONObject(i))
                    }
                )
            } catch (e: JSONException) {
                // 解析できない要素はスキップする
                Logger.logLevel
            }
        }
        return items
    }

    suspend fun makeFavoriteVideoList(jsonObject: JSONObject): List<AdapterItem> {
        val programList = jsonObject.optJSONArray("programVideoList")
        val items = mutableListOf<AdapterItem>()
        if (programList == null) {
            return items // empty
        }
        for (i in 0 until programList.length()) {
            try {
                items.add(
                    withContext(Dispatchers.IO) {
                        programRepository.makeFavoriteVideoProgram(programList.getJSONObject(i))
                    }
                )
            } catch (e: JSONException) {
                // 解析できない要素はスキップする
                Logger.logLevel
            }
        }
        return items
    }
}
