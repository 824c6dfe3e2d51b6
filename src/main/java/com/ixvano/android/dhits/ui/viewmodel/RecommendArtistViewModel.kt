/*
 * Builds recommended-artist rows from the "programList" array of a JSON response, wrapping each
 * entry in a row that carries a Program, and publishes the batch through analyzedData. When a
 * batch yields no rows, a single message row, whose text comes from a string resource through the
 * AppHelper, takes its place. A refresh replaces artistItems, while a later page appends to a copy
 * of it. loadArtists is gated by isFetching.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.outline.Program
import app.coroutines.LiveDataHelper
import app.domain.SearchDataSource
import app.viewmodel.RecommendArtistsRequestCoroutine
import kotlinx.coroutines.launch
import helper.AppHelper
import org.json.JSONException
import org.json.JSONObject

class RecommendArtistViewModel(
    val searchUseCase: SearchDataSource,
    appHelper: AppHelper,
) : ViewModel() {
    var isFetching = false

    val eventRouter: AppHelper = appHelper

    var fromApi = false

    var forceApiRefresh = false

    // data list
    val artistCountLimit = 13
    val artistViewType = 16
    var artistItems = emptyList<AdapterItem>()

    val loadingEventLiveData = MutableLiveData<Unit>()
    val loadingEvent: LiveData<Unit> = loadingEventLiveData

    val jsonLiveData = MutableLiveData<JSONObject>()
    val json: LiveData<JSONObject> = jsonLiveData

    val emptyEventLiveData = MutableLiveData<Unit>()
    val emptyEvent: LiveData<Unit> = emptyEventLiveData

    val errorCodeLiveData = MutableLiveData<Int>()
    val errorCode: LiveData<Int> = errorCodeLiveData

    val analyzedDataLiveData: MutableLiveData<AnalyzeJsonData?> = LiveDataHelper.createLiveData()
    val analyzedData: LiveData<AnalyzeJsonData?> = analyzedDataLiveData

    fun applyArtistList(isRefresh: Boolean, fromApi: Boolean, json: JSONObject, forceApiRefresh: Boolean) {
        this.fromApi = fromApi
        this.forceApiRefresh = forceApiRefresh

        // Unlike the ranking model, there is no null check. A missing or non-array "programList"
        // throws JSONException after fromApi and forceApiRefresh have already been overwritten.
        val programList = json.getJSONArray("programList")
        val itemList = ArrayList<AdapterItem>()
        val length = programList.length()
        for (index in 0 until length) {
            try {
                val item = AdapterItem(251)
                val program = programList.getJSONObject(index)
                item["program"] = Program(program)
                itemList.add(item)
            } catch (e: JSONException) {
                // 解析できない番組は読み飛ばす
            }
        }

        // The message row counts as the batch. For example, an empty later page appends this one
        // row after the rows already held.
        if (itemList.isEmpty()) {
            val emptyItemMessage = AdapterItem(297)
            emptyItemMessage["message"] = eventRouter.getString(R.string.empty_recommend_artist)
            itemList.add(emptyItemMessage)
        }

        val tempItemList = if (isRefresh) {
            itemList
        } else {
            val copiedItemList = artistItems.toMutableList()
            copiedItemList.addAll(itemList)
            copiedItemList
        }

        // The field holds every row shown so far, while the event below carries only this batch.
        artistItems = tempItemList

        // setValue, unlike postValue, has to run on the main thread.
        analyzedDataLiveData.value = AnalyzeJsonData(
            isRefresh, fromApi, json, forceApiRefresh, itemList)
    }

    /**
     * おすすめアーティスト一覧取得
     */
    fun loadArtists() {
        // The flag is set before the launch, so repeated taps do not start a second request while
        // it is set.
        if (isFetching) return
        isFetching = true

        viewModelScope.launch { RecommendArtistsRequestCoroutine(true) }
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
}
