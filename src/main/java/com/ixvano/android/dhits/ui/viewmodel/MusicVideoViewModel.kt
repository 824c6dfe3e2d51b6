/*
 * Keeps a paged list of music-video items and publishes it, plus error codes, through LiveData.
 * requestMusicVideos asks searchUseCase for the page that starts at the number of items already
 * held, or at 0 on refresh. On success it sets hasNextPage and passes the JSON to analyzeJson,
 * which builds the items, replaces or extends adapterItems and posts only the new page as result.
 * Each error type goes to failureCode, json or errorCode. The loading flag turns away a second
 * request while one is running.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import app.domain.MyHitsSortController
import app.domain.SearchDataSource
import app.coroutines.LiveDataHelper

/**
 * MusicVideoViewModel
 */
class MusicVideoViewModel(
    val searchUseCase: SearchDataSource,
    val preferenceUseCase: MyHitsSortController
) : ViewModel() {
    /**
     * loading
     */
    var loading = false
    /**
     * fromAPI
     */
    var fromAPI = false
    /**
     * forceAPIRefresh
     */
    var forceAPIRefresh = false
    /**
     * hasNextPage
     */
    var hasNextPage = true
    /**
     * pageSize
     */
    val pageSize = 14
    /**
     * maxItems
     */
    val maxItems = 17
    /**
     * adapterItems
     */
    var adapterItems: List<AdapterItem> = emptyList()

    /**
     * mutable json
     */
    private val mutableJson = MutableLiveData<JSONObject>()
    /**
     * json
     */
    val json: LiveData<JSONObject> get() = mutableJson

    /**
     * mutable failure code
     */
    private val mutableFailureCode = MutableLiveData<Int>()
    /**
     * failure code
     */
    val failureCode: LiveData<Int> get() = mutableFailureCode

    /**
     * mutable error code
     */
    private val mutableErrorCode = MutableLiveData<Int>()
    /**
     * error code
     */
    val errorCode: LiveData<Int> get() = mutableErrorCode

    /**
     * AnalyzeJsonData
     */
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: MutableList<AdapterItem>
    ) {
        /** The answer, as the result handlers name it. */
        val totalCount: JSONObject
            get() = json
    }

    /**
     * mutable result
     */
    internal val mutableResult = LiveDataHelper.createLiveData<AnalyzeJsonData>()
    /**
     * result
     */
    val result: LiveData<AnalyzeJsonData?> = mutableResult

    /**
     * Analyze json
     */
    fun analyzeJson(
        isRefresh: Boolean,
        fromAPI: Boolean,
        json: JSONObject,
        forceAPIRefresh: Boolean
    ) {
        // A missing or JSON-null programVideoList ends the call before any field changes, so
        // adapterItems stays as it was and no result is posted.
        if (json.isNull("programVideoList")) {
            return
        }
        this.fromAPI = fromAPI
        this.forceAPIRefresh = forceAPIRefresh
        val jsonArray = json.getJSONArray("programVideoList")
        val itemList = mutableListOf<AdapterItem>()
        // Each entry is parsed on its own, so a JSONException drops only that entry: 14 entries
        // with one malformed give 13 items.
        for (index in 0 until jsonArray.length()) {
            try {
                val jsonObject = jsonArray.getJSONObject(index)
                val item = searchUseCase.createVideoProgramItem(jsonObject)
                itemList.add(item)
            } catch (e: JSONException) {
                // skip entries that fail to parse
            }
        }
        // A refresh replaces the list. Otherwise a new ArrayList copies the held items and appends
        // the page, so the list assigned earlier is not changed: 14 held plus 14 new gives 28.
        adapterItems = if (isRefresh) {
            itemList
        } else {
            ArrayList(adapterItems).also { it.addAll(itemList) }
        }
        // postValue works from any thread. The result carries only this call's itemList, while
        // adapterItems holds every page so far.
        mutableResult.postValue(
            AnalyzeJsonData(
                isRefresh,
                fromAPI,
                json,
                forceAPIRefresh,
                itemList
            )
        )
    }

    /**
     * Request music videos
     */
    fun requestMusicVideos(isRefresh: Boolean) {
        if (loading) return
        // The held item count is the next offset, e.g. 28 after two pages of 14.
        val offset = if (isRefresh) 0 else adapterItems.size
        loading = true
        viewModelScope.launch {
            val result = searchUseCase.requestMusicVideos(offset)
            when (result) {
                is Result.Success<*> -> {
                    // If data is not a JSONObject, an empty one is used. Then hasNextPage becomes
                    // false and analyzeJson returns at once, because programVideoList is absent.
                    val json = result.data as? JSONObject ?: JSONObject()
                    // Any id of 0 or more means another page exists; a missing or unreadable key
                    // gives -1 and so false.
                    hasNextPage = (json.optLong("nextProgramVideoId", -1) >= 0)
                    // Data from this path always counts as from the API and never as a forced
                    // refresh.
                    analyzeJson(
                        isRefresh,
                        true,
                        json,
                        false
                    )
                }

                is Result.Error<*> -> {
                    // Each handled error type clears loading before it publishes, so an observer
                    // reacting to the code can request again.
                    when (result.errorType) {
                        Result.ErrorType.RESPONSE_FAILURE -> {
                            loading = false
                            // Setting value directly needs the main thread, which viewModelScope's
                            // default dispatcher provides.
                            mutableFailureCode.value = result.errorCode
                        }

                        // The error body reaches json only when data is a JSONObject; otherwise
                        // the flag is cleared and nothing is published.
                        Result.ErrorType.RESULT_ERROR -> {
                            loading = false
                            (result.data as? JSONObject)?.let { mutableJson.value = it }
                        }

                        Result.ErrorType.RESPONSE_ERROR,
                        Result.ErrorType.DEFAULT -> {
                            loading = false
                            mutableErrorCode.value = result.errorCode
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /** Whether the device may play music videos (its licence flag). */
    val videoLicenceFlag: Boolean
        get() = preferenceUseCase.preferenceRepository.videoLicenceFlag

    /**
     * Shows what is held: the search table's copy (type pageSize) when nothing is held or it is
     * out of date, else the held rows again unless notify.
     */
    fun requestJsonWithNoUpdate(notify: Boolean) {
        // MusicVideoJsonRequest gets this view model and notify and runs in viewModelScope, so it
        // is cancelled when the view model is cleared.
        viewModelScope.launch { MusicVideoJsonRequest(this@MusicVideoViewModel, notify).request() }
    }
}
