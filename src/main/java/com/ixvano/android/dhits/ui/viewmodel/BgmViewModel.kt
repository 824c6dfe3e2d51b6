/*
 * Holds the paged BGM program list and its scene filter. Construction builds the scene choices
 * from a string-array resource and sets sceneLabel from the stored scene preference.
 * requestPrograms reads that preference, asks the search source for a page at the current offset
 * and, on success, updates hasNextPage and the label before analyzeJson wraps each program,
 * replaces or extends programItems and posts the new batch. The aliases at the end expose the same
 * fields and calls under other names, so writing isLoading or shouldUseCache sets the one
 * isRequesting flag.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.SingleChoice
import com.ixvano.android.dhits.data.outline.Program
import helper.AppHelper
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.domain.SearchDataSource
import app.util.Logger

class BgmViewModel(
    val searchUseCase: SearchDataSource,
    app: AppHelper
) : ViewModel() {

    /**
     * Last flags passed to analyzeJson; read back through isLastPage and needsLoadMore.
     */
    var fromAPI = false
    var forceAPIRefresh = false

    val pageSize = 12

    val pageLimit = 12

    /**
     * Assigned at the end of init; requestPrograms passes it to showSelectedScene after each
     * success.
     */
    val sceneChoices: ArrayList<AdapterItem>

    val sceneLabel = MutableLiveData<String>()
    val sceneLabelLive: LiveData<String> = sceneLabel

    /**
     * 番組リスト
     */
    var programItems = emptyList<AdapterItem>()

    /**
     * APIレスポンス解析済みデータ
     */
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: List<AdapterItem>
    ) {
        // Alias getters over the constructor values; next returns the whole response and
        // requestNext the forceAPIRefresh flag.
        val items: List<AdapterItem> get() = adapterItemList
        val refresh: Boolean get() = isRefresh
        val fromApi: Boolean get() = fromAPI
        val next: JSONObject get() = json
        val requestNext: Boolean get() = forceAPIRefresh
    }

    val analyzedResult: MutableLiveData<AnalyzeJsonData> = MutableLiveData()
    val analyzedResultLive: LiveData<AnalyzeJsonData> = analyzedResult

    fun analyzeJson(
        isRefresh: Boolean,
        fromAPI: Boolean,
        json: JSONObject,
        forceAPIRefresh: Boolean
    ) {
        // A missing or null programList returns before any field changes, so nothing is posted.
        if (json.isNull("programList")) {
            return
        }
        this.fromAPI = fromAPI
        this.forceAPIRefresh = forceAPIRefresh

        val jsonArray = json.getJSONArray("programList")
        val adapterItemList = ArrayList<AdapterItem>()
        val count = jsonArray.length()
        // Elements raising JSONException are logged and dropped, so the batch may be shorter than
        // the array.
        for (i in 0 until count) {
            try {
                val item = AdapterItem(251).apply {
                    put(
                        "program",
                        Program(jsonArray.getJSONObject(i))
                    )
                }
                adapterItemList.add(item)
            } catch (e: JSONException) {
                Logger.debug(e)
            }
        }

        // 更新時は取得分で置き換え、それ以外は既存リストの末尾に追加
        programItems =
            if (isRefresh) adapterItemList else {
                // For example, 12 held plus a 12-item page gives 24, and the next request's offset
                // is 24.
                val mergedItems = programItems.toMutableList()
                mergedItems.addAll(adapterItemList)
                mergedItems
            }
        // The posted data carries only this batch; the merged list is read through items.
        analyzedResult.postValue(
            AnalyzeJsonData(
                isRefresh, fromAPI, json, forceAPIRefresh, adapterItemList
            )
        )
    }

    val rawResponse = MutableLiveData<JSONObject>()
    val rawResponseLive: LiveData<JSONObject> = rawResponse

    val failureCode = MutableLiveData<Int>()
    val failureCodeLive: LiveData<Int> = failureCode

    val errorCode = MutableLiveData<Int>()
    val errorCodeLive: LiveData<Int> = errorCode

    /**
     * Guard for requestPrograms; in this class only the RESPONSE_ERROR and DEFAULT branches clear
     * it, and isLoading and shouldUseCache write it too.
     */
    var isRequesting = false

    /**
     * False once a successful page has no nextProgramId or a negative one.
     */
    var hasNextPage = true

    fun requestPrograms(isRefresh: Boolean) {
        if (isRequesting) {
            return
        }
        // Refresh starts at offset 0, otherwise at the number of programs held.
        val offset = if (isRefresh) 0 else programItems.size
        isRequesting = true
        val selected = searchUseCase.preferenceRepository.searchBgmScene
        // Runs on viewModelScope's main dispatcher, so the setValue calls below are allowed, and
        // it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val result = searchUseCase.requestBgm(offset, selected)
            when (result) {
                is Result.Success -> {
                    hasNextPage = (result.data as JSONObject).optLong("nextProgramId", -1) >= 0L
                    showSelectedScene(selected, sceneChoices)
                    analyzeJson(isRefresh, true, result.data, false)
                }
                is Result.Error -> {
                    when (result.errorType) {
                        Result.ErrorType.RESPONSE_FAILURE -> {
                            failureCode.value = result.errorCode
                        }
                        Result.ErrorType.RESULT_ERROR -> {
                            rawResponse.value = result.data
                        }
                        Result.ErrorType.RESPONSE_ERROR -> {
                            Logger.debug(result.exception)
                            // Clearing the flag lets the next call start a request.
                            isRequesting = false
                            errorCode.value = result.errorCode
                        }
                        Result.ErrorType.DEFAULT -> {
                            Logger.debug(result.exception)
                            isRequesting = false
                            errorCode.value = result.errorCode
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first choice whose id equals scene; no match leaves sceneLabel unchanged.
     */
    fun showSelectedScene(scene: Int, choiceList: ArrayList<AdapterItem>) {
        for (i in choiceList.indices) {
            val choice: SingleChoice? = choiceList[i]["single_choice"] as SingleChoice?
            if (choice?.id == scene) {
                sceneLabel.value = choice.text
                break
            }
        }
    }

    /**
     * Placed after sceneLabel and the other LiveData fields, so they are initialised when
     * showSelectedScene runs.
     */
    init {
        val searchBgmScene = searchUseCase.preferenceRepository.searchBgmScene
        val sceneList = app.getStringArray(R.array.search_bgm_scene_spinner)
        val spinnerList = ArrayList<AdapterItem>()
        for (s in sceneList) {
            // 「種別｜ID｜表示名」形式の項目を分割
            val params = s.split("｜".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 種別H・I・それ以外でビュータイプを切り替える
            val type = if (TextUtils.equals("H", params[0])) {
                282
            } else if (TextUtils.equals("I", params[0])) {
                281
            } else {
                283
            }
            // Each entry must split into category, numeric id and text; fewer pieces or a
            // non-numeric id throws here.
            val singleChoice = SingleChoice().also {
                it.id = params[1].toInt()
                it.category = params[0]
                it.text = params[2]
                // Marks the entry equal to the stored scene, before the fallback below.
                it.isValid = (searchBgmScene == it.id)
            }
            val spinnerItem = AdapterItem(type).also {
                it["single_choice"] = singleChoice
            }
            spinnerList.add(spinnerItem)
        }
        var selectedScene = searchBgmScene
        // Zero or less shows the first entry's label, which needs a non-empty array; the stored
        // value and the isValid flags stay as they were.
        if (searchBgmScene <= 0) {
            selectedScene = (spinnerList[0]["single_choice"] as SingleChoice?)?.id ?: searchBgmScene
        }
        showSelectedScene(selectedScene, spinnerList)
        sceneChoices = spinnerList
    }

    /**
     * Read-only views of the fields above, under other names.
     */
    val items: List<AdapterItem> get() = programItems
    val bgmLabels: ArrayList<AdapterItem> get() = sceneChoices
    val bgmLabelLive: LiveData<String> get() = sceneLabelLive
    val repository: SearchDataSource get() = searchUseCase

    /** The request flag under the names the tab's handlers use. */
    var isLoading: Boolean
        get() = isRequesting
        set(value) { isRequesting = value }
    /**
     * Reads and writes isRequesting, the same as isLoading.
     */
    var shouldUseCache: Boolean
        get() = isRequesting
        set(value) { isRequesting = value }

    /** Set when the list shown came from the API; the list shown from storage may need a refresh. */
    val isLastPage: Boolean get() = fromAPI
    /**
     * Returns forceAPIRefresh, which requestPrograms sets to false on each success.
     */
    val needsLoadMore: Boolean get() = forceAPIRefresh

    /**
     * Same as requestPrograms; true refreshes from offset 0.
     */
    fun requestPickups(force: Boolean) = requestPrograms(force)

    /** A forced refresh reloads the list from the API. */
    fun load(forceRefresh: Boolean) {
        // With false nothing happens; true starts a refresh from offset 0 unless a request is
        // open.
        if (forceRefresh) requestPrograms(true)
    }

    /**
     * Shows the stored programs, or loads them when they are due for a refresh; with an adapter
     * already set the items held are not posted again.
     */
    fun onResume(hasAdapter: Boolean) {
        viewModelScope.launch { BgmRequestJson(this@BgmViewModel, hasAdapter)() }
    }
}
