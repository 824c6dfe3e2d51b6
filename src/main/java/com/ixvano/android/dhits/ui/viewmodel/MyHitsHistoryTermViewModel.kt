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

/**
 * 履歴期間のview modelクラス
 */
class MyHitsHistoryTermViewModel(private val historyUseCase: HistoryTermsUseCase) : ViewModel() {

    /**
     * requesting
     */
    private val requesting = AtomicBoolean(false)

    /**
     * retry code
     */
    private val mutableRetryCode = MutableLiveData<Int>()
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
    private val mutableDefaultError = MutableLiveData<Int>()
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
    private val mutableHistoryItems = MutableLiveData<List<AdapterItem>>()
    val historyItems: LiveData<List<AdapterItem>> = mutableHistoryItems
    /**
     * items
     */
    private val mutableItems = MutableLiveData<List<AdapterItem>>()
    val items: LiveData<List<AdapterItem>> = mutableItems

    /**
     * summary items
     */
    private val mutableSummaryItems = MutableLiveData<List<AdapterItem>>()
    val summaryItems: LiveData<List<AdapterItem>> = mutableSummaryItems
    /**
     * monthIndex
     */
    var monthIndex = -1

    /**
     * 指定した年月のマイヒッツ情報を取得する
     */
    fun requestMyHitsInfo(yearMonth: String) {
        // Calls are ignored while requesting is true.
        if (!requesting.get()) {
            viewModelScope.launch {
                // The request runs on IO. The result is handled back on the viewModelScope
                // dispatcher, where the direct value writes below are allowed.
                val terms = withContext(Dispatchers.IO) {
                     requestMyHitsInfoCoroutine(historyUseCase, yearMonth)
                }
                when (terms) {
                    is Result.Success<*> -> {
                        val history = terms.data as HistoryTermsUseCase.HistoryTerms
                        val items = history.historyDetailItems
                        // Details are stored before the items are posted, keyed by monthIndex as
                        // text. That key is "-1" while monthIndex has not been assigned.
                        withContext(Dispatchers.IO) {
                            updateMyHitsDetails(historyUseCase, items, monthIndex.toString())
                        }
                        mutableItems.postValue(history.calculatedItems)
                        // The flag is cleared only after the detail update has finished.
                        requesting.set(false)
                    }
                    is Result.Error -> {
                        when (terms.errorType) {
                            // These error types clear the flag but post nothing to observers.
                            Result.ErrorType.DEFAULT,
                            Result.ErrorType.RESPONSE_ERROR -> {
                                requesting.set(false)
                            }
                            Result.ErrorType.RESULT_ERROR -> {
                                mutableResultError.value = terms.errorCode
                            }
                            // This clears the flag before reporting, so an observer reacting to
                            // the code can request again.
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
