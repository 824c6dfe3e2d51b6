/*
 * Holds the My Hits ranking list. requestRanking, also reached as loadMore, sets loading and runs
 * requestMyHitsRankingInternal in viewModelScope. analyzeJson turns each musicList entry into an
 * AdapterItem(287) holding a Music under "music". It then replaces or extends adapterItems and
 * posts only the new items as result. isLoading, isFinished and canLoadMore give the loading,
 * fromAPI and forceAPIRefresh fields to other code under different names.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Music
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.domain.SearchDataSource
import app.viewmodel.requestMyHitsRankingInternal
import app.coroutines.LiveDataHelper

/**
 * MyHitsRankingViewModel
 */
class MyHitsRankingViewModel(
    val searchUseCase: SearchDataSource
) : ViewModel() {
    var fromAPI = false
    var forceAPIRefresh = false
    var loading = false
    val summaryItemType = 6
    val musicItemType: Int = 7
    var adapterItems: List<AdapterItem> = emptyList()
    /**
     * adapterItemList holds only the entries parsed in the call that built it, not the whole list.
     */
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: MutableList<AdapterItem>
    )
    val mutableResult = LiveDataHelper.createLiveData<AnalyzeJsonData>()
    val result: LiveData<AnalyzeJsonData?> = mutableResult

    val mutableJson = MutableLiveData<JSONObject>()
    val json: LiveData<JSONObject> = mutableJson
    /**
     * failure code
     */
    val mutableFailureCode = MutableLiveData<Int>()
    val failureCode: LiveData<Int> = mutableFailureCode
    /**
     * error code
     */
    val mutableErrorCode = MutableLiveData<Int>()
    val errorCode: LiveData<Int> = mutableErrorCode

    var summaryText = ""

    @Suppress("ComplexMethod", "TooGenericExceptionCaught")
    fun analyzeJson(
        isRefresh: Boolean,
        fromAPI: Boolean,
        json: JSONObject,
        forceAPIRefresh: Boolean,
    ) {
        // With no musicList, nothing changes and no result is posted.
        if (json.isNull("musicList")) return
        this.fromAPI = fromAPI
        this.forceAPIRefresh = forceAPIRefresh
        val jsonArray = json.getJSONArray("musicList")
        val musicItems = mutableListOf<AdapterItem>()
        // A JSONException drops only that entry, so 10 entries with two malformed give 8 items.
        for (index in 0 until jsonArray.length()) {
            try {
                val item =
                    AdapterItem(287)
                val jsonObject = jsonArray.getJSONObject(index)
                item.put("music", Music(jsonObject))
                musicItems.add(item)
            } catch (e: JSONException) {
                // skip entries that fail to parse
            }
        }
        // Refresh replaces the list. Otherwise the held items are copied into a new ArrayList and
        // the page is appended, e.g. 20 held plus 10 gives 30.
        adapterItems = if (isRefresh) {
            musicItems
        } else {
            ArrayList(adapterItems).also { it.addAll(musicItems) }
        }
        // postValue lets this run from any thread.
        mutableResult.postValue(
            AnalyzeJsonData(
                isRefresh,
                fromAPI,
                json,
                forceAPIRefresh,
                musicItems
            )
        )
    }

    fun parseSummary(json: JSONObject): AdapterItem {
        // optString gives an empty string when the key is absent. The empty text becomes a single
        // space, so the summary item's text is never empty.
        summaryText = json.optString("summaryText")
        if (TextUtils.isEmpty(summaryText)) {
            summaryText = " "
        }
        val summaryItem =
            AdapterItem(summaryItemType)
        summaryItem.put("text", summaryText)
        return summaryItem
    }

    /** The request flag under the names the tab's handlers use. */
    @set:JvmName("setIsLoading")
    var isLoading: Boolean
        get() = loading
        set(value) { loading = value }

    /** Set when the list shown came from the API; the list shown from storage may need a refresh. */
    val isFinished: Boolean get() = fromAPI
    /**
     * canLoadMore reads forceAPIRefresh, which analyzeJson updates on each parsed response.
     */
    val canLoadMore: Boolean get() = forceAPIRefresh

    /**
     * loadMore goes through the same loading guard as requestRanking.
     */
    fun loadMore() = requestRanking()

    /**
     * リクエスト
     *
     *  Request
     */
    fun requestRanking() {
        // Nothing in this class clears loading except the isLoading setter, so a call made before
        // that setter runs returns here.
        if (loading) return
        loading = true
        viewModelScope.launch {
            // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
            requestMyHitsRankingInternal(this@MyHitsRankingViewModel, true)
        }
    }
}
