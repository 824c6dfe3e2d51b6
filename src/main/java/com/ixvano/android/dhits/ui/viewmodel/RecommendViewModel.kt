/*
 * Turns a recommendation JSON response into rows for a list adapter and keeps the rows shown so
 * far. load starts one request, guarded by the requested flag, and reload clears that flag before
 * calling load. analyzeJson parses programList and artistProgramList into AdapterItems, replaces
 * or extends adapterItems, and publishes the new page through analyzed; the instance forms of
 * analyzeJson delegate to the companion one. The many alias properties return the same flag and
 * LiveData objects under other names, so a write through any of them changes shared state.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.domain.SearchDataSource
import helper.AppHelper
import kotlinx.coroutines.launch
import app.coroutines.LiveDataHelper
import org.json.JSONException
import org.json.JSONObject
import app.viewmodel.RecommendsRequestCoroutine
import app.util.Logger

@StabilityInferred(parameters = 0)
class RecommendViewModel(
    val searchUseCase: SearchDataSource,
    appHelper: AppHelper
) : ViewModel() {
    /**
     * Guards load against a second request until reload clears it; isFetching, fetching, loading,
     * isRequesting and loaded all read and write this same field.
     */
    var requested = false
    /**
     * fromApi and forceApiRefresh are copied from the latest analyzeJson call that found a
     * programList, and stay unchanged when programList is null.
     */
    var fromApi = false
    var forceApiRefresh = false
    val appHelper: AppHelper = appHelper
    /**
     * pageSize and fetchLimit return kindA; pageLimit and refreshLimit return kindB.
     */
    val kindA = 2
    val kindB = 3

    /**
     * All rows shown so far: a refresh replaces the list, and a later page is appended to it.
     */
    var adapterItems: List<AdapterItem> = emptyList()
    val jsonData = MutableLiveData<JSONObject>()
    /**
     * This is the same object as jsonData, not a copy; the same holds for observableIndex,
     * observableCount and observableAnalyzed.
     */
    val observableJsonData: MutableLiveData<JSONObject> = jsonData
    val index = MutableLiveData<Int>()
    val observableIndex: MutableLiveData<Int> = index
    val count = MutableLiveData<Int>()
    val observableCount: MutableLiveData<Int> = count
    /**
     * Receives each parsed page; its items hold only that page's rows, not the merged
     * adapterItems.
     */
    val analyzed: MutableLiveData<AnalyzeJsonData?> = LiveDataHelper.createLiveData<AnalyzeJsonData>()
    val observableAnalyzed: MutableLiveData<AnalyzeJsonData?> = analyzed

    fun load() {
        // A call made while requested is still true does nothing, so repeated load calls start
        // only one request.
        if (requested) return
        requested = true
        viewModelScope.launch { RecommendsRequestCoroutine(true) }
    }

    @StabilityInferred(parameters = 0)
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: List<AdapterItem>
    ) {
        /**
         * These getters return the constructor values under other names; requestNext returns
         * forceAPIRefresh.
         */
        val items: List<AdapterItem> get() = adapterItemList
        val refresh: Boolean get() = isRefresh
        val fromApi: Boolean get() = fromAPI
        val next: JSONObject get() = json
        val requestNext: Boolean get() = forceAPIRefresh
    }

    /** Search data type of this tab in the search table, and its refresh date type. */
    val pageSize: Int get() = kindA
    val pageLimit: Int get() = kindB
    val fetchLimit: Int get() = kindA
    val refreshLimit: Int get() = kindB

    val items: List<AdapterItem> get() = adapterItems
    val analysisLiveData: MutableLiveData<AnalyzeJsonData?> get() = analyzed
    val jsonLiveData: MutableLiveData<JSONObject> get() = jsonData
    /**
     * errorCodeLiveData returns index and responseErrorCodeLiveData returns count, not separate
     * LiveData objects.
     */
    val errorCodeLiveData: MutableLiveData<Int> get() = index
    val responseErrorCodeLiveData: MutableLiveData<Int> get() = count
    var hasNextPage = false

    /** The request flag under the names the tab's handlers use. */
    @set:JvmName("setIsFetching")
    var isFetching: Boolean
        get() = requested
        set(value) { requested = value }
    var fetching: Boolean
        get() = requested
        set(value) { requested = value }
    var loading: Boolean
        get() = requested
        set(value) { requested = value }
    var isRequesting: Boolean
        get() = requested
        set(value) { requested = value }
    var loaded: Boolean
        get() = requested
        set(value) { requested = value }

    fun analyzeJson(isRefresh: Boolean, fromAPI: Boolean, json: JSONObject, forceAPIRefresh: Boolean) =
        analyzeJson(this, isRefresh, fromAPI, json, forceAPIRefresh)

    fun applyRecommendList(isRefresh: Boolean, fromAPI: Boolean, json: JSONObject, forceAPIRefresh: Boolean) =
        analyzeJson(this, isRefresh, fromAPI, json, forceAPIRefresh)

    /** Nothing stored for the tab: the list comes from the API. */
    fun onLoadFailed() = reload()

    /**
     * The next page, a refresh and a failure all take the same path: clear the flag and load
     * again.
     */
    fun loadNextPage() = reload()

    fun refresh() = reload()

    fun reload() {
        // The flag must be cleared before load is called, or load's guard would return at once.
        requested = false
        load()
    }

    /**
     * Shows the stored list, or loads it when it is due for a refresh; with an adapter already set
     * the items held are not posted again.
     */
    fun reloadIfNeeded(hasAdapter: Boolean) {
        viewModelScope.launch { recommendJsonCoroutine(this@RecommendViewModel, hasAdapter) }
    }

    companion object {

        @JvmStatic
        fun analyzeJson(
            model: RecommendViewModel,
            isRefresh: Boolean,
            fromAPI: Boolean,
            json: JSONObject,
            forceAPIRefresh: Boolean
        ) {
            // With no programList nothing changes: fromApi, adapterItems and analyzed all keep
            // their old values.
            if( json.isNull("programList") ) {
                return
            }

            model.fromApi = fromAPI
            model.forceApiRefresh = forceAPIRefresh

            val programList = json.getJSONArray("programList")
            var category: String? = null
            if( !json.isNull("recommendDescription") ) {
                category = json.getString("recommendDescription")
            }
            val artistProgramList = if( !json.isNull("artistProgramList") ) {
                json.getJSONArray("artistProgramList")
            } else null

            //アダプターに渡すリストを作成
            val adapterItemList: MutableList<AdapterItem> = ArrayList()
            // Each program becomes a type 251 row; an entry that throws JSONException while it is
            // read or parsed is left out, and the loop goes on.
            for (i in 0 until programList.length()) {
                try {
                    val item = AdapterItem(251).apply {
                        put("program", Program(programList.getJSONObject(i)))
                    }
                    adapterItemList.add(item)
                } catch (e: JSONException) {
                    //解析できない番組は飛ばす
                    Logger.logLevel
                }
            }
            // Artist programs follow the main list, after a type 452 header that carries
            // recommendDescription when that text is present and non-empty; an empty artist list
            // adds neither.
            if( artistProgramList != null && artistProgramList.length() > 0 ) {
                if( !TextUtils.isEmpty(category) ) {
                    adapterItemList.add(
                        AdapterItem(452).apply {
                            put("category", category)
                        }
                    )
                }
                for (i in 0 until artistProgramList.length()) {
                    try {
                        val item = AdapterItem(251).apply {
                            put("program", Program(artistProgramList.getJSONObject(i)))
                        }
                        adapterItemList.add(item)
                    } catch (e: JSONException) {
                        //解析できない番組は飛ばす
                        Logger.logLevel
                    }
                }
            }
            //1件もなければEmpty
            if( adapterItemList.isEmpty() ) {
                // When every entry was missing or skipped, a single type 297 row with the common
                // empty text stands in for the list.
                adapterItemList.add(
                    AdapterItem(297).apply {
                        put("message", model.appHelper.getString(R.string.empty_common))
                    }
                )
            }

            // With 3 rows held and a page of 2 programs, isRefresh false leaves adapterItems with
            // 5 rows while analyzed gets only the 2; isRefresh true gives 2 in both.
            val viewAdd = if( isRefresh ) {
                adapterItemList
            } else {
                val dest = model.adapterItems.toMutableList()
                dest.addAll(adapterItemList)
                dest
            }
            model.adapterItems = viewAdd

            // This uses setValue, so it must run on the main thread; observers see the page only
            // after adapterItems has been updated.
            model.analyzed.value = AnalyzeJsonData(isRefresh, fromAPI, json, forceAPIRefresh, adapterItemList)
        }

    }
}
