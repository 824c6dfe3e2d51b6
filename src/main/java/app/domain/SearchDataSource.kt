/*
 * Bundles the repositories that search code draws on; the free-word video search builds a
 * SearchFreeWordVideosCoroutine around this instance and runs it at once, so that object reads
 * what it needs from these fields. Stored search data is looked up by type and comes back as an
 * empty JSONObject when none is stored. A refresh counts as due only once the current time is
 * strictly past the saved refresh time and the device is online: with a saved time of 1000 ms, a
 * check at 1000 ms says no, and one at 1001 ms while online says yes.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.VideoProgramInfo
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.RefreshDateRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import com.ixvano.android.dhits.data.repository.SearchApiRepository
import com.ixvano.android.dhits.data.repository.SearchRepository
import com.ixvano.android.dhits.data.repository.ViewApiRepository
import org.json.JSONObject

/**
 * 検索関連のビジネスロジックを提供するデータソースクラス。
 */
class SearchDataSource(
    val searchRepository: SearchRepository,
    val refreshDateRepository: RefreshDateRepository,
    val resourcesRepository: ResourcesRepository,
    val preferenceRepository: PreferenceRepository,
    val viewApiRepository: ViewApiRepository,
    val connectivityRepository: ConnectivityRepository,
    val searchApiRepository: SearchApiRepository,
) {
    /** search_freeword_programs_video: one page of video programs for a free word. */
    suspend fun searchFreeWordVideosCoroutine(freeWord: String, page: Int) = SearchFreeWordVideosCoroutine(this, freeWord, page)()

    /**
     * 更新日時を過ぎていて、かつオンラインであるか否か。
     *
     * @param type 更新日時の種別。
     */
    internal fun isRefreshNeeded(type: Int): Boolean = System.currentTimeMillis() > refreshDateRepository.findRefreshDate(type) && connectivityRepository.isOnline()

    /**
     * 検索データを返す。
     */
    fun findSearchData(type: Int): JSONObject = searchRepository.findSearchDataByType(type) ?: JSONObject()

    /**
     * Shared converter that wraps one program JSON object into a list adapter item.
     */
    companion object {
        // 番組情報をアダプタ項目に変換する
        @JvmStatic
        internal fun createVideoProgramItem(data: JSONObject): AdapterItem {
            val item = AdapterItem(294)
            // The JSON is turned into VideoProgramInfo here and stored under the key videoProgram,
            // the key that readers of the item must use.
            item.put("videoProgram", VideoProgramInfo(data))
            return item
        }
    }
}
