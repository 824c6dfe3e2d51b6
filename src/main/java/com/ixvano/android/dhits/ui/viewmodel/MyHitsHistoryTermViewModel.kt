/*
 * Loads one month's My Hits history and hands it to the screen and to a local updater.
 * requestMyHitsInfo lets one request run at a time by way of the requesting flag. It calls
 * requestMyHitsInfoCoroutine on the IO dispatcher, which fetches the month and parses it into
 * HistoryTerms. On success it runs MyHitsDetailUpdater with the detail items and monthIndex, then
 * posts the displayed list to items. A RESULT_ERROR goes to resultError and a RESPONSE_FAILURE to
 * failureCode; DEFAULT and RESPONSE_ERROR only clear the flag.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.domain.HistoryTermsUseCase
import app.domain.MyHitsDetailUpdater
import com.ixvano.android.dhits.data.HistoryDetail
import com.ixvano.android.dhits.data.model.HistoryDetailItem
import org.json.JSONException
import org.json.JSONObject

/**
 * 履歴期間のview modelクラス
 */
class MyHitsHistoryTermViewModel(val historyUseCase: HistoryTermsUseCase) : ViewModel() {

    /**
     * requesting
     */
    val requesting = AtomicBoolean(false)

    /**
     * retry code
     */
    val mutableRetryCode = MutableLiveData<Int>()
    val retryCode: LiveData<Int> = mutableRetryCode

    /**
     * mutable failure code
     */
    private val mutableFailureCode = MutableLiveData<Int>()
    /**
     * failure code
     */
    val failureCode: LiveData<Int> = mutableFailureCode

    /**
     * mutable default error
     */
    val mutableDefaultError = MutableLiveData<Int>()
    /**
     * default error
     */
    val defaultError: LiveData<Int> = mutableDefaultError
    /**
     * mutable result error
     */
    private val mutableResultError = MutableLiveData<Int>()
    /**
     * result error
     */
    val resultError: LiveData<Int> = mutableResultError

    /**
     * history items
     */
    val mutableHistoryItems = MutableLiveData<List<AdapterItem>>()
    val historyItems: LiveData<List<AdapterItem>> = mutableHistoryItems
    /**
     * items
     */
    val mutableItems = MutableLiveData<List<AdapterItem>>()
    /**
     * items is the LiveData that a successful requestMyHitsInfo fills.
     */
    val items: LiveData<List<AdapterItem>> = mutableItems

    /**
     * summary items
     */
    val mutableSummaryItems = MutableLiveData<List<AdapterItem>>()
    val summaryItems: LiveData<List<AdapterItem>> = mutableSummaryItems
    /**
     * monthIndex
     */
    var monthIndex = -1

    /**
     * 指定した年月のマイヒッツ情報を取得する
     */
    fun requestMyHitsInfo(yearMonth: String) {
        // getAndSet returns the old value, so only a call that finds false starts a request. A
        // call made while one runs is dropped, not queued.
        if (!requesting.getAndSet(true)) {
            viewModelScope.launch {
                // The network call and the JSON parsing run off the main thread; the result comes
                // back on viewModelScope's main dispatcher.
                val terms = withContext(Dispatchers.IO) {
                     requestMyHitsInfoCoroutine(historyUseCase, yearMonth)
                }
                when (terms) {
                    is Result.Success<*> -> {
                        // The cast holds because requestMyHitsInfoCoroutine wraps a HistoryTerms
                        // in every Success it returns.
                        val history = terms.data as HistoryTermsUseCase.HistoryTerms
                        val items = history.historyDetailItems
                        withContext(Dispatchers.IO) {
                            // monthIndex goes in as text, so with its initial value the updater
                            // gets "-1". The call waits for the update to finish before the list
                            // below is posted.
                            MyHitsDetailUpdater(historyUseCase, items, monthIndex.toString())()
                        }
                        mutableItems.postValue(history.displayedList)
                        // The flag is cleared only after items is posted, so a new request cannot
                        // overlap this one.
                        requesting.set(false)
                    }
                    is Result.Error -> {
                        when (terms.errorType) {
                            Result.ErrorType.DEFAULT,
                            Result.ErrorType.RESPONSE_ERROR -> {
                                requesting.set(false)
                            }
                            Result.ErrorType.RESULT_ERROR -> {
                                requesting.set(false)
                                // The code is set on the main thread, so observers get it at once.
                                mutableResultError.value = terms.errorCode
                            }
                            Result.ErrorType.RESPONSE_FAILURE -> {
                                requesting.set(false)
                                mutableFailureCode.value = terms.errorCode
                            }
                            else -> {}
                        }
                    }
                }
            }

        }
    }
}

/**
 * The My Hits history of one month (history_my_hits_info): its rows (type 299) and its items for the
 * local table.
 */
private suspend fun requestMyHitsInfoCoroutine(
    useCase: HistoryTermsUseCase,
    yearMonth: String,
): Result<HistoryTermsUseCase.HistoryTerms> {
    val result = useCase.apiRepository.requestMyHitsInfoAsync(yearMonth)
    // The error is rebuilt with the same exception, type and code, because the returned Result has
    // a different type argument.
    if (result is Result.Error<*>) {
        return Result.Error(result.exception, result.errorType, result.errorCode)
    }
    val obj = (result as Result.Success<*>).data as JSONObject
    val rows = ArrayList<AdapterItem>()
    // optJSONArray gives null when the key is absent or not an array. The loop count is then 0 and
    // rows stays empty.
    val details = obj.optJSONArray("historyDetailList")
    for (i in 0 until (details?.length() ?: 0)) {
        try {
            // The !! is reached only when details is non-null. A malformed entry is skipped alone.
            rows.add(AdapterItem(299).apply { this["history_detail"] = HistoryDetail(details!!.getJSONObject(i)) })
        } catch (e: JSONException) {
            // entries that fail to parse are skipped
        }
    }
    // The detail items are parsed from the whole response, separately from rows.
    val items: MutableList<HistoryDetailItem> = HistoryDetailItem.createFromJson(obj)
    return Result.Success(HistoryTermsUseCase.HistoryTerms(rows, ArrayList(), ArrayList(), items))
}
