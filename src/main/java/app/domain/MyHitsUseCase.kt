/*
 * Builds and sends the MyHits display order, saves the server's answer, and searches stored MyHits
 * music. Each AdapterItem's "music" entry holds a Music with an optional MyHits, whose isDisplay
 * flag splits ids into a shown group that is listed first and a hidden group.
 * fetchAndPreserveMyHits runs buildMyHitsPairs, sends the pairs through
 * RequestMyHitsOrderCoroutine, and on success removes cached files of hidden entries and stores
 * the returned JSON via preserveMyHitsAll. Repository reads and requests run in
 * withContext(Dispatchers.IO), except the unfiltered search reads.
 */
package app.domain

import android.text.TextUtils
import app.util.MediaCacheManager
import app.util.TextHelper
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Music
import com.ixvano.android.dhits.data.MyHits
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.repository.CloudResourceRepository
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.MyHitsApiRepository
import com.ixvano.android.dhits.data.repository.MyHitsRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MyHitsUseCase(
    val myHitsRepository: MyHitsRepository,
    val myHitsApiRepository: MyHitsApiRepository,
    val cloudResourceRepository: CloudResourceRepository,
    val resourcesRepository: ResourcesRepository,
    val connectivityRepository: ConnectivityRepository,
    val helper: SearchConditionMatcher
) {

    // 並び替え配列リスト更新
    suspend fun getMusicList(list: List<AdapterItem>): List<Pair<Long, Boolean>> {
        // Pairs are (myHitsId, shown); items lacking a Music or MyHits are skipped.
        val newOrderList = mutableListOf<Pair<Long, Boolean>>()
        val displayList = arrayListOf<Long>()
        val hiddenList = arrayListOf<Long>()
        // 表示/非表示に分ける
        list.forEach { item ->
            val music = item["music"] as Music?
            if (music?.getMyHits() != null) {
                music.getMyHits()?.let {
                    if (it.isDisplay) {
                        displayList.add(it.myHitsId)
                    } else {
                        hiddenList.add(it.myHitsId)
                    }
                }
            }
        }
        // データベースのMyHitsList
        val sortDbMyHits =
            withContext(Dispatchers.IO) { myHitsRepository.getMyHitsMusics() }
        // Every MyHits id from the database that is not already in the list is appended to the
        // displayed group, after the ids taken from the list.
        sortDbMyHits
            .forEach { item ->
                val music = item["music"] as Music?
                if (music?.getMyHits() != null) {
                    music.getMyHits()?.let {
                        if (!displayList.contains(it.myHitsId) && !hiddenList.contains(it.myHitsId)) {
                            displayList.add(it.myHitsId)
                        }
                    }
                }
            }
        // Example: list shows 3 and hides 5, database holds 3, 5, 7, giving
        // [(3,true),(7,true),(5,false)].
        displayList.forEach { newOrderList.add(Pair(it, true)) }
        hiddenList.forEach { newOrderList.add(Pair(it, false)) }
        return newOrderList
    }

    // 並び順更新呼び出し
    suspend fun fetchAndPreserveMyHits(list: ArrayList<AdapterItem>): Result<JSONObject> {
        val displayList = arrayListOf<Long>()
        // Hidden entries are kept as MyHits objects, not ids, because their cloud resources are
        // needed after a successful request.
        val hiddenList = arrayListOf<MyHits?>()
        list.forEach { item ->
            val music = item["music"] as Music?
            if (music?.getMyHits() != null) {
                val myHits = music.getMyHits()
                if (myHits != null && myHits.isDisplay) {
                    displayList.add(myHits.myHitsId)
                } else {
                    hiddenList.add(myHits)
                }
            }
        }
        // buildMyHitsPairs appends deleted entries to this same hiddenList, so their cached files
        // are also handled below.
        val myHitsOrder = buildMyHitsPairs(displayList, hiddenList)
        val result = withContext(Dispatchers.IO) {
            RequestMyHitsOrderCoroutine(this@MyHitsUseCase, myHitsOrder).request()
        }
        if (result is Result.Success) {
            try {
                hiddenList.forEach { item ->
                    val cloudResource = item?.cloudResource
                    // The cache record is cleared only when deleting the file reports true; the &&
                    // skips deletion when contentUri is null.
                    if (cloudResource?.contentUri != null &&
                        MediaCacheManager.deleteFilePath(cloudResource.contentUri)
                    ) {
                        withContext(Dispatchers.IO) {
                            MyHitsOrderCacheClear(this@MyHitsUseCase, cloudResource).clear()
                        }
                    }
                }
                // Assumes the success payload is a JSONObject; a failed cast lands in the catch
                // and the success result is still returned.
                preserveMyHitsAll(result.data as JSONObject)
            } catch (e: Exception) {
                // 失敗しても結果はそのまま返す
            }
        } else if (result is Result.Error) {
            return result
        }
        return result
    }

    suspend fun buildMyHitsPairs(
        displayList: ArrayList<Long>
        , hiddenList: ArrayList<MyHits?>
    ): ArrayList<Pair<Long?, Boolean>> {
        // Deleted MyHits are added to the caller's hiddenList itself, not to a copy.
        val deletedList = withContext(Dispatchers.IO) {
            DeletedMyHitsLoader(this@MyHitsUseCase).invoke()
        }
        deletedList
            .forEach { item ->
                val music = item["music"] as Music?
                if (music != null) {
                    music.getMyHits()?.let { hiddenList.add(it) }
                }
            }
        val myHitsOrder = ArrayList<Pair<Long?, Boolean>>()
        displayList.forEach { myHitsId: Long -> myHitsOrder.add(Pair(myHitsId, true)) }
        // A null MyHits yields (null,false), hence Long?. Example: display [1,2], hidden [4],
        // deleted [9] gives [(1,true),(2,true),(4,false),(9,false)].
        hiddenList.forEach { item: MyHits? -> myHitsOrder.add(Pair(item?.myHitsId, false)) }
        return myHitsOrder
    }

    // MyHits全データの保存
    suspend fun preserveMyHitsAll(json: JSONObject) {
        // MyHits&&CloudResource読込
        withContext(Dispatchers.IO) {
            try {
                // Runs on Dispatchers.IO so the database write stays off the caller's thread.
                myHitsRepository.preserveAll(json)
            } catch (e: Exception) {
                // 保存失敗は無視して続行
            }
        }
    }

    // MyHits検索処理
    suspend fun searchMyHits(keyword: String, code: Int): MutableList<AdapterItem> {
        // An empty keyword, or one the matcher reports as empty after normalizing, returns every
        // MyHits music sorted by code with no filter.
        val list = if (TextUtils.isEmpty(keyword)) {
            myHitsRepository.getSortMyHitsMusics(code)
                .toMutableList()
        } else if (helper.isNormalizedEmpty(keyword)) {
            myHitsRepository.getSortMyHitsMusics(code).toMutableList()
        }
        else {
            val normalized = TextHelper.normalizeSearchText(keyword)
            // シングルクォートをエスケープ
            val safeCandidate = if (normalized.isNotEmpty()) {
                // Example: rock'n becomes rock''n.
                normalized.replace("'", "''")
            } else {
                normalized
            }
            withContext(Dispatchers.IO) {
                myHitsRepository.getMyHitsMusicsByReadingMultiple(code, safeCandidate)
                    .toMutableList()
            }
        }
        if (list.isEmpty()) {
            // When nothing matches, the list holds one item built with 297 whose "message" is the
            // empty_search string.
            val msg = AdapterItem(297)
            msg["message"] = resourcesRepository.getString(R.string.empty_search)
            list.add(msg)
        }
        // isCached is set in memory from whether the cloud resource has a non-empty contentUri;
        // the message item has no "music" and is skipped.
        list.forEach { item ->
            val music = item["music"]
            if (music is Music) {
                music.getCloudResource()?.let { cloudResource ->
                    val contentUri = cloudResource.contentUri
                    // メモリ上のみ更新
                    music.getMyHits()?.isCached = !TextUtils.isEmpty(contentUri)
                }
            }
        }
        return list
    }
}
