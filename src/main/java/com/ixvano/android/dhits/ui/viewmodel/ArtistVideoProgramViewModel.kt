/*
 * Loads an artist's program videos page by page and publishes them as LiveData.
 * requestArtistVideoPrograms, also reachable through loadPrograms, fetches on the IO dispatcher
 * from an offset and builds AdapterItems from programVideoList. It posts them with a flag telling
 * whether they replace the list. It updates hasNextPage, and it routes failures to one of two
 * error streams. items is never changed here, so the caller must keep it in step with what is
 * shown.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import app.domain.ArtistDependencies
import app.domain.SearchDataSource
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import helper.AppHelper
import helper.ResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.Logger

/**
 * アーティストの番組動画一覧画面 ViewModel
 */
@StabilityInferred(parameters = 0)
class ArtistVideoProgramViewModel(
    private val artistUseCase : ArtistDependencies,
    internal val searchUseCase : SearchDataSource,
    stringResolver : AppHelper
): ViewModel() {

    companion object {
        private val TAG: String = ArtistVideoProgramViewModel::class.java.simpleName
    }

    // 文字列リソースの取得に使用
    private val stringResolver: ResourceProvider = stringResolver

    // 更新リクエストを行うアーティストID
    var artistId: Long? = null

    /**
     * Starts true; each successful response resets it from nextProgramVideoId, and the
     * empty-result placeholder forces it to false.
     */
    var hasNextPage = true

    // アーティストの番組動画一覧表示用リスト情報
    var items : MutableList<AdapterItem> = mutableListOf()

    // アーティストの番組動画一覧表示用リスト
    private val _itemsLiveData = MutableLiveData<Pair<MutableList<AdapterItem>, Boolean>>()
    /**
     * This is the same MutableLiveData as _itemsLiveData. First is the page's items; second is
     * true when they replace the list rather than extend it.
     */
    val itemsView = _itemsLiveData

    // 接続エラーコード
    private val _connectionErrorCode = MutableLiveData<Int>()
    val connectionErrorView = _connectionErrorCode

    // 検索失敗エラーコード
    private val _resultErrorCode = MutableLiveData<Int>()
    val resultErrorView = _resultErrorCode

    fun requestArtistVideoPrograms(clear:Boolean) {
        // With no artistId set, the call returns before any request is made.
        val id = artistId ?: return
        // clear asks from 0; otherwise from items.size, so 20 held items asks from 20.
        val nextId = if(clear) 0 else items.size


        // 更新
        viewModelScope.launch {
            val getProgramRes = withContext(Dispatchers.IO) {
                artistUseCase.artistRepository.requestVideoProgram(id, nextId)
            }


            if (getProgramRes is Result.Success) {
                val JSONObject = getProgramRes.data
                // optLong yields 0 for a missing or non-numeric key, so only a negative value such
                // as -1 ends paging.
                hasNextPage = JSONObject.optLong("nextProgramVideoId") >= 0L

                val jsonArray = JSONObject.optJSONArray("programVideoList")

                val flushList = mutableListOf<AdapterItem>()

                if (null != jsonArray && jsonArray.length() > 0) {
                    val count = jsonArray.length()
                    for (i in 0..<count) {
                        // A malformed entry is logged and skipped, so one bad element does not
                        // drop the rest of the page.
                        try {
                            val programVideo = jsonArray.getJSONObject(i)

                            val video = searchUseCase.createVideoProgramItem(data = programVideo)

                            flushList.add(video)

                        } catch (e: JSONException) {
                            Logger.e(TAG, e)
                        }
                    }
                }


                // 表示件数が0件の場合、検索結果なしのテキストを挿入する
                if (flushList.isEmpty() && items.isEmpty()) {
                    val message: AdapterItem = AdapterItem(297)
                    message.put("message", stringResolver.getString(R.string.empty_common))
                    flushList.add(message)

                    hasNextPage = false
                }

                _itemsLiveData.postValue(Pair(flushList, clear))


            } else if (getProgramRes is Result.Error<*>) {
                // RESULT_ERROR codes go to resultErrorView; every other error type is reported as
                // a connection error.
                if (getProgramRes.errorType == Result.ErrorType.RESULT_ERROR) {
                    _resultErrorCode.postValue(getProgramRes.errorCode)

                // 接続エラーの場合
                } else {
                    _connectionErrorCode.postValue(getProgramRes.errorCode)
                }
            }
        }
    }

    /** Whether a further page can be asked for. */
    val hasMore: Boolean
        get() = hasNextPage

    /** First page (or again from the start when reload), else the next page after the items held. */
    fun loadPrograms(reload: Boolean) = requestArtistVideoPrograms(reload)
}
