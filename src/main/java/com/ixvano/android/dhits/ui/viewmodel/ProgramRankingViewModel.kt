/*
 * Turns a ranking JSON response into adapter rows and publishes them. applyProgramList wraps each
 * "programList" entry in a row keyed "program", then either replaces the held rows on refresh or
 * appends to them, and posts an AnalyzeJsonData that carries only the new rows. parseSummaryItem
 * builds the summary row and also stores its text. isFetching gates loadPrograms. isLoading,
 * isRequesting, requestRanking, items and programList expose the same state under other names.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.coroutines.LiveDataHelper
import app.domain.SearchDataSource
import app.viewmodel.ProgramRankingRequestCoroutine
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 番組ランキングViewModel
 */
class ProgramRankingViewModel(
    val searchUseCase: SearchDataSource
) : ViewModel() {
    var isFetching = false

    // item types
    val topRankViewType = 5
    val summaryViewType = 6

    // data list
    var programItems = emptyList<AdapterItem>()

    var fromApi = false

    var forceApiRefresh = false

    val analyzedDataLiveData: MutableLiveData<AnalyzeJsonData?> = LiveDataHelper.createLiveData()
    val analyzedData: LiveData<AnalyzeJsonData?> = analyzedDataLiveData

    val jsonDataLiveData = MutableLiveData<JSONObject>()
    val jsonData: LiveData<JSONObject> = jsonDataLiveData

    val errorCodeLiveData = MutableLiveData<Int>()
    val errorCode: LiveData<Int> = errorCodeLiveData

    val responseErrorCodeLiveData = MutableLiveData<Int>()
    val responseErrorCode: LiveData<Int> = responseErrorCodeLiveData

    var summaryText = ""

    fun applyProgramList(isRefresh: Boolean, fromApi: Boolean, json: JSONObject, force: Boolean) {
        // A missing or JSON-null "programList" leaves every field unchanged and posts nothing.
        if (json.isNull("programList")) return

        this.fromApi = fromApi
        forceApiRefresh = force

        val programList = json.getJSONArray("programList")
        val itemList = ArrayList<AdapterItem>()
        val length = programList.length()
        for (index in 0 until length) {
            // An entry that throws JSONException while being read or wrapped is skipped, and the
            // other entries keep their order.
            try {
                val item = AdapterItem(251)
                val program = programList.getJSONObject(index)
                item["program"] = Program(program)
                itemList.add(item)
            } catch (e: JSONException) {
                // 解析できない番組は読み飛ばす
            }
        }

        val tempItemList = if (isRefresh) {
            itemList
        } else {
            // Appending works on a copy, so the list already handed out through items is not
            // changed. For example, 10 held rows and a page of 5 give 15 held rows, while the
            // posted event carries only the 5.
            val copiedItemList = programItems.toMutableList()
            copiedItemList.addAll(itemList)
            copiedItemList
        }

        programItems = tempItemList

        // postValue allows a call from a background thread; observers get the value later on the
        // main thread.
        analyzedDataLiveData.postValue(AnalyzeJsonData(
            isRefresh, fromApi, json, force, itemList))
    }

    fun parseSummaryItem(json: JSONObject): AdapterItem {
        val parsedSummary = json.optString("summaryText")
        // optString returns "" for a missing key. Both a missing and an empty summary become a
        // single space, in summaryText and in the row's "text".
        summaryText = if (TextUtils.isEmpty(parsedSummary)) {
            " "
        } else {
            parsedSummary
        }
        val summaryItem = AdapterItem(summaryViewType)
        summaryItem["text"] = if (TextUtils.isEmpty(parsedSummary)) {
            " "
        } else {
            parsedSummary
        }
        return summaryItem
    }

    /**
     * ランキング一覧取得
     */
    fun loadPrograms() {
        if (isFetching) return
        // The flag is set before the coroutine launches, so a second call made right away returns.
        isFetching = true

        viewModelScope.launch { ProgramRankingRequestCoroutine(true) }
    }

    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: List<AdapterItem>) {
        /**
         * Aliases let callers use either spelling of the flag names.
         */
        val fromApi: Boolean get() = fromAPI
        val forceApiRefresh: Boolean get() = forceAPIRefresh
    }

    val programList: List<AdapterItem> get() = programItems
    val items: List<AdapterItem> get() = programItems

    /** The request flag under the names the tab's handlers use. */
    var isLoading: Boolean
        get() = isFetching
        set(value) { isFetching = value }
    /**
     * Read-only view of the same flag that isLoading can set.
     */
    val isRequesting: Boolean get() = isFetching

    /** The ranking comes in one page. */
    val hasMore = false

    fun requestRanking() = loadPrograms()

    /**
     * Shows the stored ranking, or loads it when it is due for a refresh; with an adapter already
     * set the programs held are not posted again.
     */
    fun loadJson(hasAdapter: Boolean) {
        viewModelScope.launch { requestJson(hasAdapter) }
    }
}
