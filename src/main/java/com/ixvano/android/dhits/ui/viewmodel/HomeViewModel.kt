/*
 * Fetches the home program on the IO dispatcher and routes the outcome, by result type and error
 * type, to separate LiveData streams that the screen observes. Analysis runs as a chain:
 * analyzeCurrentJson posts the answer to analyzeResult, and analyzeNoticeJson hands it to
 * analyzeJson, which builds the sections in a coroutine. lastRefreshTime, adapterItems,
 * selectedItem and pendingAdapterItems are plain fields shared with the launched coroutines.
 * selectedItem is filled before the response is handled. Every launched task runs in
 * viewModelScope, so it ends when the ViewModel is cleared.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.domain.CipherUseCase
import app.domain.ConnectivityUseCase
import app.domain.HomeItemParser
import app.domain.HomeProgramCoroutine
import app.domain.MyHitsInfoHolder
import app.domain.MyHitsSortController
import app.domain.UserStatusChecker
import app.domain.UserUseCase
import app.viewmodel.requestHomeProgramCoroutine
import app.viewmodel.updateHomeInfoCoroutine
import app.viewmodel.updateImportantRecord
import app.viewmodel.updateRefreshDate

class HomeViewModel(
    private val preferenceUseCase: MyHitsSortController,
    private val cipherUseCase: CipherUseCase,
    private val connectivityUseCase: ConnectivityUseCase,
    private val myHitsInfoUseCase: MyHitsInfoHolder,
    val homeUseCase: HomeItemParser,
    private val userUseCase: UserUseCase,
    val loginUseCase: UserStatusChecker,
) : ViewModel() {
    private val mutableRefreshTrigger = MutableLiveData<Unit>()
    val refreshTrigger: MutableLiveData<Unit> = mutableRefreshTrigger
    private val mutableForceRefreshResult = MutableLiveData<Pair<JSONObject?, Boolean>>()
    val forceRefreshResult: MutableLiveData<Pair<JSONObject?, Boolean>> = mutableForceRefreshResult
    private val mutableErrorResult = MutableLiveData<Pair<JSONObject?, Boolean>>()
    val errorResult: MutableLiveData<Pair<JSONObject?, Boolean>> = mutableErrorResult
    private val mutableJsonResult = MutableLiveData<JSONObject?>()
    val jsonResult: MutableLiveData<JSONObject?> = mutableJsonResult
    private val mutableErrorCode = MutableLiveData<Int>()
    val errorCode: MutableLiveData<Int> = mutableErrorCode
    private val mutableResponseErrorCode = MutableLiveData<Int>()
    val responseErrorCode: MutableLiveData<Int> = mutableResponseErrorCode
    private val mutableResultErrorResult = MutableLiveData<Pair<JSONObject?, Boolean>>()
    val resultErrorResult: MutableLiveData<Pair<JSONObject?, Boolean>> = mutableResultErrorResult
    /**
     * Passed to HomeProgramCoroutine on each request; -1 is the starting value, and resetState
     * puts it back.
     */
    var lastRefreshTime: Long = -1L
    /**
     * Null until built; resetState sets it back to null.
     */
    var adapterItems: List<AdapterItem>? = null
    /**
     * Holds the My Hits expiry row, or null when no row should be shown; each
     * requestHomeProgramInternal call rewrites it.
     */
    var selectedItem: AdapterItem? = null
    var pendingAdapterItems: List<AdapterItem> = emptyList()

    /**
     * ホーム情報を取得し、結果を各LiveDataに反映する
     */
    suspend fun handleResponse(isRefresh: Boolean) {
        // The request reads lastRefreshTime at this moment, so a resetState that runs afterwards
        // does not change a request already under way.
        val result = withContext(Dispatchers.IO) { HomeProgramCoroutine(homeUseCase, lastRefreshTime).request() }

        when (result) {
            is Result.Success -> {
                mutableErrorResult.value = Pair(result.data, isRefresh)
            }
            is Result.Error -> {
                // RESPONSE_ERROR and DEFAULT share responseErrorCode and RESPONSE_FAILURE uses
                // errorCode. Any other error type posts nothing, so the screen sees no change for
                // it.
                when (result.errorType) {
                    Result.ErrorType.RESPONSE_ERROR,
                    Result.ErrorType.DEFAULT -> mutableResponseErrorCode.value = result.errorCode
                    Result.ErrorType.RESPONSE_FAILURE -> mutableErrorCode.value = result.errorCode
                    // For RESULT_ERROR, code 101 posts the data with the refresh flag to
                    // resultErrorResult. Any other code, e.g. 100, posts only the data, possibly
                    // null, to jsonResult and drops the flag.
                    Result.ErrorType.RESULT_ERROR -> if (result.errorCode == 101) {
                        mutableResultErrorResult.value = Pair(result.data, isRefresh)
                    } else {
                        mutableJsonResult.value = result.data
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * リフレッシュ日時を過ぎていて、かつ接続中であれば強制更新できる
     */
    suspend fun canForceRefresh(): Boolean {
        // The stored refresh date is read off the main thread before the comparison.
        val refreshTime = withContext(Dispatchers.IO) {
            homeUseCase.refreshDateRepository.findRefreshDate(14)
        }
        // Both checks must pass: a refresh date equal to the current time returns false, and so
        // does any date when there is no connection.
        if (refreshTime < System.currentTimeMillis()) {
            if (connectivityUseCase.isConnected()) {
                return true
            }
        }
        return false
    }

    fun analyzeJson(jsonObject: JSONObject, isAutoRefresh: Boolean) {
        // The coroutine receives this ViewModel, so it can post its result into the LiveData here.
        viewModelScope.launch { MakeHomeProgramCoroutine(this@HomeViewModel, jsonObject, isAutoRefresh)() }
    }

    /**
     * Starts the analysis chain of a home answer: maintenance, then notices, then the sections.
     * A null answer starts nothing.
     */
    fun analyzeCurrentJson(jsonObject: JSONObject?, isRefresh: Boolean) {
        jsonObject ?: return
        // setValue must run on the main thread; observers of analyzeResult receive the answer
        // together with the flag.
        mutableAnalyzeResult.value = Pair(jsonObject, isRefresh)
    }

    /**
     * The last step of the chain: the notices are known, the sections are built.
     */
    fun analyzeNoticeJson(jsonObject: JSONObject, isRefresh: Boolean) {
        // isRefresh is passed on as the isAutoRefresh argument of analyzeJson.
        analyzeJson(jsonObject, isRefresh)
    }

    /**
     * Asks home_program again, in viewModelScope.
     */
    fun requestProgram(isRetry: Boolean) {
        viewModelScope.launch { requestHomeProgramCoroutine(this@HomeViewModel, isRetry) }
    }

    /**
     * Suspends twice in order: it first reads the My Hits info and then waits for handleResponse,
     * so selectedItem is already set when the result LiveData fire. If the info is missing, its
     * limitedCount is 0 or less, or isDisplay is false, selectedItem stays null.
     */
    suspend fun requestHomeProgramInternal(isRetry: Boolean) {
        // The My Hits expiry row goes above the sections when the stored info asks for it.
        selectedItem = withContext(Dispatchers.IO) {
            myHitsInfoUseCase.repository.getMyHitsInfo()
        }?.takeIf { it.limitedCount > 0 && it.isDisplay }?.let { info ->
            AdapterItem(803).apply { put("myHitsInfo", info) }
        }
        handleResponse(isRetry)
    }

    fun updateImportantRecords(maintenanceJson: JSONArray?, noticeJson: JSONArray?) {
        // Either array may be null; both go unchanged to updateImportantRecord.
        viewModelScope.launch { updateImportantRecord(this@HomeViewModel, maintenanceJson, noticeJson) }
    }

    /**
     * The next automatic refresh is due homeRefreshInterval minutes from now.
     */
    fun refTimeUpdate() {
        viewModelScope.launch { updateRefreshDate(this@HomeViewModel) }
    }

    /**
     * Keeps the answer as the home cache, shown first on the next start.
     */
    fun updateHomeInfo(json: JSONObject, isRefresh: Boolean) {
        viewModelScope.launch { updateHomeInfoCoroutine(this@HomeViewModel, json) }
    }

    /**
     * Groups an answer with the adapter items built from it and the refresh flag, for
     * analyzedData.
     */
    data class AnalyzeJsonData(
        val isRefresh: Boolean,
        val json: JSONObject,
        val adapterItemList: List<AdapterItem>
    )
    private val mutableAnalyzeResult = MutableLiveData<Pair<JSONObject, Boolean>>()
    val analyzeResult: MutableLiveData<Pair<JSONObject, Boolean>> = mutableAnalyzeResult
    /**
     * Internal rather than private, unlike the other backing fields, so other code in the module
     * can post built sections here.
     */
    internal val mutableAnalyzedData = MutableLiveData<AnalyzeJsonData>()
    val analyzedData: MutableLiveData<AnalyzeJsonData> = mutableAnalyzedData

    /**
     * Clears the request time and the built sections in every case. Only an automatic refresh
     * fires refreshTrigger, whose Unit value carries no data and only tells observers to reload.
     */
    fun resetState(isAutoRefresh: Boolean) {
        lastRefreshTime = -1L
        adapterItems = null
        if (isAutoRefresh) {
            mutableRefreshTrigger.value = Unit
            lastRefreshTime = -1L
        }
    }
}
