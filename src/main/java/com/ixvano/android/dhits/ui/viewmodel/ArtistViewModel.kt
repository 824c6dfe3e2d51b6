/*
 * Holds the paged artist program list and its sort and genre filters. Construction turns two
 * string-array resources into spinner choices and sets the label LiveData from the stored
 * preferences. requestArtist then reads the same preferences, asks the search source for a page at
 * the current offset and, on success, refreshes both labels and hands the JSON to analyzeJson.
 * analyzeJson wraps each program, replaces or extends programItems and posts the new batch, while
 * failures go to failureCode, rawResponse or errorCode. isRequesting is the shared guard that
 * stops a second request from starting while one is open.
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
import helper.ResourceProvider
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.domain.SearchDataSource
import app.util.Logger

class ArtistViewModel(
    val searchUseCase: SearchDataSource,
    appHelper: AppHelper
) : ViewModel() {

    /**
     * The same AppHelper, kept under its ResourceProvider type; init casts it back to read the
     * genre array.
     */
    val resourceProvider: ResourceProvider = appHelper

    /**
     * Copies of the last flags given to analyzeJson; they change only when the JSON held a program
     * list.
     */
    var fromAPI = false
    var forceAPIRefresh = false
    /**
     * Set by requestArtist before it launches; while true, further calls return without doing
     * anything.
     */
    var isRequesting = false

    /**
     * True when the last successful page carried a nextProgramId of zero or more; a missing id
     * reads as -1 and gives false.
     */
    var hasMore = true

    val firstTab = 1
    val secondTab = 2

    val sortLabel = MutableLiveData<String>()
    val sortLabelLive: LiveData<String> = sortLabel

    val genreLabel = MutableLiveData<String>()
    val genreLabelLive: LiveData<String> = genreLabel

    /**
     * All programs loaded so far; its size is the offset for the next non-refresh request.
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
        val isFromAPI: Boolean get() = fromAPI
        val isForceAPIRefresh: Boolean get() = forceAPIRefresh
    }

    val dataRepository: SearchDataSource get() = searchUseCase

    val analyzedResult: MutableLiveData<AnalyzeJsonData> = MutableLiveData()
    val analyzedResultLive: LiveData<AnalyzeJsonData> = analyzedResult

    /**
     * Assigned in init from the sort resource array; requestArtist passes it to showSelectedSort
     * after each success.
     */
    val sortChoices: ArrayList<AdapterItem>
    val rawResponse = MutableLiveData<JSONObject>()
    val rawResponseLive: LiveData<JSONObject> = rawResponse

    val failureCode = MutableLiveData<Int>()
    val failureCodeLive: LiveData<Int> = failureCode

    val errorCode = MutableLiveData<Int>()
    val errorCodeLive: LiveData<Int> = errorCode

    fun analyzeJson(
        isRefresh: Boolean,
        fromAPI: Boolean,
        json: JSONObject,
        forceAPIRefresh: Boolean
    ) {
        // isNull is true for a missing key as well as a JSON null, so such a response changes no
        // state and posts nothing.
        if (json.isNull("programList")) {
            return
        }
        this.fromAPI = fromAPI
        this.forceAPIRefresh = forceAPIRefresh

        val jsonArray = json.getJSONArray("programList")
        val adapterItemList = ArrayList<AdapterItem>()
        val count = jsonArray.length()
        // An element that raises JSONException is logged and left out, so the batch can be shorter
        // than the array.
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
                // Worked example: with 20 items held and a 10-item page, a non-refresh call leaves
                // 30 items, so the next offset is 30.
                val mergedItems = programItems.toMutableList()
                mergedItems.addAll(adapterItemList)
                mergedItems
            }
        // Only the new batch is posted, not the merged list; postValue hands it to observers on
        // the main thread.
        analyzedResult.postValue(AnalyzeJsonData(isRefresh,  fromAPI, json, forceAPIRefresh, adapterItemList))
    }


    fun requestArtist(isRefresh: Boolean) {
        if (isRequesting) {
            return
        }
        // Refresh starts at 0; otherwise the offset is the count already held, e.g. 30 after three
        // pages of 10.
        val offset = if (isRefresh) 0 else programItems.size
        isRequesting = true
        val sort = searchUseCase.preferenceRepository.searchArtistSort
        val genre = searchUseCase.preferenceRepository.searchArtistGenre

        // viewModelScope runs on the main dispatcher, so the setValue calls below happen on the
        // main thread, and the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val result = searchUseCase.requestArtist(offset, sort, genre)
            when (result) {
                is Result.Success -> {
                    // optLong yields -1 when nextProgramId is absent, which ends further paging.
                    hasMore = (result.data as JSONObject).optLong("nextProgramId", -1) >= 0L
                    showSelectedSort(sort, sortChoices)
                    showSelectedGenre(genre, genreChoices)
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
                            // These two branches clear isRequesting before reporting, so a later
                            // call can start a new request.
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
     * Linear search for the first choice whose id equals genre; a null choice compares as not
     * equal, and with no match the label keeps its old value.
     */
    fun showSelectedGenre(genre: Int, choiceList: ArrayList<AdapterItem>) {
        for (i in choiceList.indices) {
            val choice: SingleChoice? = choiceList[i]["single_choice"] as SingleChoice?
            if (choice?.id == genre) {
                genreLabel.value = choice.text
                break
            }
        }
    }

    fun showSelectedSort(sort: Int, choiceList: ArrayList<AdapterItem>) {
        for (i in choiceList.indices) {
            val choice: SingleChoice? = choiceList[i]["single_choice"] as SingleChoice?
            if (choice?.id == sort) {
                sortLabel.value = choice.text
                break
            }
        }
    }

    /**
     * Assigned at the end of init from the genre resource array; requestArtist passes it to
     * showSelectedGenre.
     */
    val genreChoices: ArrayList<AdapterItem>

    /**
     * Shows the stored artists, or loads them when they are due for a refresh; with an adapter
     * already set the items held are not posted again.
     */
    fun requestJson(hasAdapter: Boolean) {
        viewModelScope.launch { ArtistRequestJson(this@ArtistViewModel, hasAdapter)() }
    }

    /**
     * Runs after every property initializer above, so sortLabel, genreLabel and resourceProvider
     * already exist when showSelectedSort, showSelectedGenre and the cast use them.
     */
    init {
        var searchArtistSort =
            searchUseCase.preferenceRepository.searchArtistSort
        val sortList = appHelper.getStringArray(R.array.search_artist_sort_spinner)
        val spinnerList = ArrayList<AdapterItem>()

        for (item: String in sortList) {
            // 「ID｜表示名」形式の項目を分割
            val separator = "｜"
            // The full-width bar has no regex meaning, and dropLastWhile removes trailing empty
            // pieces; an entry without a numeric first piece or a second piece throws during
            // construction.
            val params = item.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val singleChoice = SingleChoice().also {
                it.id = params[0].toInt()
                it.text = params[1]
                // isValid marks the entry matching the stored sort, compared before the fallback
                // below.
                it.isValid = (searchArtistSort == it.id)
            }
            val spinnerItem = AdapterItem(283).also {
                it["single_choice"] = singleChoice
            }
            spinnerList.add(spinnerItem)
        }

        // A stored value of zero or less shows the first entry's label without writing the
        // preference or the isValid flags; this needs a non-empty array, as spinnerList[0] is
        // read.
        if (searchArtistSort <= 0) {
            searchArtistSort = (spinnerList[0]["single_choice"] as SingleChoice?)?.id ?: searchArtistSort
        }
        showSelectedSort(searchArtistSort, spinnerList)
        sortChoices = spinnerList

        //        絞り込みジャンルの取得
        var searchArtistGenre = searchUseCase.preferenceRepository.searchArtistGenre
        // The cast holds because resourceProvider was set from the AppHelper passed to the
        // constructor.
        val genreList = (resourceProvider as AppHelper).getStringArray(R.array.search_artist_genre_spinner)
        val spinnerGenre = ArrayList<AdapterItem>()
        for (s in genreList) {
            // 「種別｜ID｜表示名」形式の項目を分割
            val params = s.split("｜".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // 種別H・I・それ以外でビュータイプを切り替える
            val type = if (TextUtils.equals(
                    "H",
                    params[0]
                )
            ) 282
            else if (TextUtils.equals("I", params[0])) {
                281
            } else 283
            val singleChoice = SingleChoice()
            singleChoice.id = params[1].toInt()
            singleChoice.category = params[0]
            singleChoice.text = params[2]
            // Compared with the stored genre before the fallback, as for sort.
            singleChoice.isValid = (searchArtistGenre == singleChoice.id)
            val item = AdapterItem(type)
            item["single_choice"] = singleChoice
            spinnerGenre.add(item)
        }

        // Same fallback as for sort: the first genre entry's id, used only to pick the label.
        if (searchArtistGenre <= 0) {
            searchArtistGenre = (spinnerGenre[0]["single_choice"] as SingleChoice?)?.id ?: searchArtistGenre
        }
        showSelectedGenre(searchArtistGenre, spinnerGenre)
        genreChoices = spinnerGenre
    }
}
