/*
 * Loads pickup programs page by page from SearchDataSource and keeps the accumulated list for a
 * screen. requestPickups is skipped while isLoading is set, and otherwise asks for the page at an
 * offset equal to the items held (0 on refresh). On success it sets hasNextPage and hands the JSON
 * to onProgramsLoaded, which wraps each programList entry in an AdapterItem, replaces or extends
 * programs, and posts the page as AnalyzeJsonData. onResume runs requestJson in viewModelScope
 * instead of a direct request. Errors are posted to one of three LiveData, chosen by error type.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.outline.Program
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.coroutines.LiveDataHelper
import org.json.JSONException
import org.json.JSONObject
import app.domain.SearchDataSource

class PickupViewModel(val searchUseCase: SearchDataSource) : ViewModel() {

    /**
     * Set before launch and checked first in requestPickups, so a second call during a request is
     * ignored.
     */
    var isLoading = false

    var fromApi = false

    var forceApiRefresh = false

    val initialLoadCount = 4

    val loadMoreCount = 5

    /**
     * Rebuilt as a new list on every load; its size gives the next append offset.
     */
    var programs = emptyList<AdapterItem>()

    var hasNextPage = true

    /**
     * Carries the response body of a RESULT_ERROR; errorCode takes RESPONSE_FAILURE codes and
     * loadErrorCode the rest.
     */
    private val jsonState = MutableLiveData<JSONObject?>()

    val jsonResult: LiveData<JSONObject?> get() = jsonState

    private val errorCode = MutableLiveData<Int>()

    val errorCodeLive: LiveData<Int> get() = errorCode

    private val loadErrorCode = MutableLiveData<Int>()

    val loadErrorCodeLive: LiveData<Int> get() = loadErrorCode

    /**
     * Describes one loaded page; adapterItemList is that page only, while programs holds
     * everything loaded so far.
     */
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val fromAPI: Boolean,
        val json: JSONObject,
        val forceAPIRefresh: Boolean,
        val adapterItemList: List<AdapterItem>
    ) {
        val fromApi: Boolean get() = fromAPI
        val totalCount: JSONObject get() = json
        val forceApiRefresh: Boolean get() = forceAPIRefresh
    }

    val resultState = LiveDataHelper.createLiveData<AnalyzeJsonData>()

    val resultLive: LiveData<AnalyzeJsonData?> get() = resultState

    fun onProgramsLoaded(
        isRefresh: Boolean,
        fromApi: Boolean,
        json: JSONObject,
        forceApiRefresh: Boolean
    ) {
        // Without a usable programList the call stops here: no item is parsed, no flag is copied
        // and nothing is posted.
        if (json.isNull("programList")) {
            return
        }
        this.fromApi = fromApi
        this.forceApiRefresh = forceApiRefresh

        val programList = json.getJSONArray("programList")
        val adapterItemList = ArrayList<AdapterItem>()
        for (i in 0 until programList.length()) {
            try {
                // An item is added only once Program has been built, so an entry that throws
                // leaves no partial item.
                val adapterItem = AdapterItem(251)
                val jsonObject = programList.getJSONObject(i)
                val program = Program(jsonObject)
                adapterItem.put("program", program)
                adapterItemList.add(adapterItem)
            } catch (e: JSONException) {
                // A malformed entry is skipped.
            }
        }
        // Append example: 5 held plus 4 parsed gives 9, so the next non-refresh request starts at
        // offset 9.
        programs = if (isRefresh) {
            adapterItemList
        } else {
            val tmp = programs.toMutableList()
            tmp.addAll(adapterItemList)
            tmp
        }

        resultState.postValue(
            AnalyzeJsonData(
                isRefresh, fromApi, json, forceApiRefresh, adapterItemList
            )
        )
    }

    /**
     * Shows the stored pickups, or loads them when they are due for a refresh; with an adapter
     * already set the programs held are not posted again.
     */
    fun onResume(hasAdapter: Boolean) {
        viewModelScope.launch { requestJson(hasAdapter) }
    }

    fun requestPickups(isRefresh: Boolean) {
        if (isLoading) {
            return
        }
        var offset = 0
        if (!isRefresh) {
            offset = programs.size
        }

        isLoading = true
        viewModelScope.launch {
            val result = searchUseCase.requestPickups(offset)
            when (result) {
                is Result.Success -> {
                    // A missing nextProgramId yields the default -1, so hasNextPage turns false; 0
                    // or more keeps it true.
                    hasNextPage =
                        (result.data as JSONObject).optLong("nextProgramId", -1L) >= 0L
                    onProgramsLoaded(isRefresh, true, result.data, false)
                }

                is Result.Error -> {
                    when (result.errorType) {
                        Result.ErrorType.RESPONSE_FAILURE -> {
                            isLoading = false
                            errorCode.postValue(result.errorCode)
                        }

                        Result.ErrorType.RESULT_ERROR -> {
                            isLoading = false
                            jsonState.postValue(result.data)
                        }

                        Result.ErrorType.RESPONSE_ERROR,
                        Result.ErrorType.DEFAULT,
                        -> {
                            // Every error clears isLoading, so later requests are accepted. After
                            // a success the result handler clears it once the page is stored.
                            isLoading = false
                            loadErrorCode.postValue(result.errorCode)
                        }
                    }
                }
            }
        }

    }

}
