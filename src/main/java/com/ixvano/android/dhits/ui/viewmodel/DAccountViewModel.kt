/*
 * Requests account-link data and publishes the outcome through three LiveData streams.
 * requestDAccountMaskCheck is the entry point. Unless the user status is -1, it first asks for a
 * masking value, strips a JSONP wrapper from the reply and reads data.g_smt_masking. On every
 * branch it then calls loadDAccount with that value and a flag telling whether the data object was
 * found. loadDAccount sends the account request and sorts the outcome: a parsed account list goes
 * to accountItem and the use case's cache, a result error to dAccountData, and a failure code to
 * errorCode. All writes use setValue, so both methods must run on the main thread, as
 * viewModelScope does.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import app.domain.AccountDataUseCase
import app.domain.UserStatusChecker
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger

class DAccountViewModel constructor(
    private val loginUseCase: UserStatusChecker,
    private val dAccountUseCase: AccountDataUseCase
) : ViewModel() {
    /**
     * Receives the JSON of a RESULT_ERROR reply to the account request; nothing else in this class
     * writes it.
     */
    private val dAccountDataSource: MutableLiveData<JSONObject> = MutableLiveData()
    val dAccountData: LiveData<JSONObject> = dAccountDataSource
    /**
     * Written with the code of a RESPONSE_FAILURE from either the mask check or the account
     * request.
     */
    private val errorCodeSource: MutableLiveData<Int> = MutableLiveData()
    val errorCode: LiveData<Int> = errorCodeSource
    /**
     * Null is a real value here: an empty account list is published as null.
     */
    private val accountItemSource: MutableLiveData<AdapterItem?> = MutableLiveData()
    val accountItem: LiveData<AdapterItem?> = accountItemSource
    /**
     * Holds the same item as the last one posted to accountItem.
     */
    private var currentAccountItem: AdapterItem? = null


    /**
     * dアカウント連携申請処理：コルーチン
     * @param maskingStatus マスキング取得パラメータ：g_smt_masking値
     * @param isMasking マスキング値を取得できたか
     */
    internal suspend fun loadDAccount(maskingStatus: String, isMasking: Boolean) {
        // loadDAccount suspends here and later calls setValue, so it must resume on the main
        // thread.
        val response = dAccountUseCase.requestDAccount(maskingStatus, isMasking)
        when (response) {
            is Result.Success -> {
                //リクエストに成功、レスポンスの処理
                dAccountUseCase.clearDAccount()
                val jsonObject = response.data
                // The cache is cleared before parsing, so if loadAccountItem throws or returns
                // null, the cache stays cleared and nothing new is saved or posted.
                try {
                    val accounts = dAccountUseCase.loadAccountItem(jsonObject)
                    if (accounts != null) {
                        var item: AdapterItem? = null
                        // An empty list leaves item null, so null is both saved and posted; for
                        // example, accounts = [] gives saveAccountItem(null) and accountItem =
                        // null.
                        if (accounts.isNotEmpty()) {
                            // Wraps the list under the key "account" in an AdapterItem of type
                            // code 20.
                            item = AdapterItem(20)
                            item.put("account", accounts)
                        }
                        // キャッシュ更新
                        currentAccountItem = item
                        dAccountUseCase.saveAccountItem(item)
                        accountItemSource.value = item
                    }
                } catch (e: Exception) {
                    // Any exception from parsing or saving is only logged; no LiveData changes.
                    Logger.e(e.toString())
                }
            }
            is Result.Error -> {
                when (response.errorType) {
                    // 通信エラー
                    Result.ErrorType.RESPONSE_FAILURE -> {
                        // The cache and the account item are left as they were.
                        errorCodeSource.value = response.errorCode
                    }
                    Result.ErrorType.RESULT_ERROR -> {
                        // キャッシュクリア
                        dAccountUseCase.clearDAccount()
                        dAccountDataSource.value = response.data
                    }
                    Result.ErrorType.RESPONSE_ERROR,
                    Result.ErrorType.DEFAULT -> {
                        // These two types are only logged, so observers get no signal.
                        Logger.e("${response.errorType}, error = ${response.exception}")
                    }
                }
            }
        }
    }

    /**
     * マスキング状態を確認し、dアカウント情報を取得する
     */
    fun requestDAccountMaskCheck() {
        viewModelScope.launch {
            // Status -1 skips the mask check: the account request goes out with an empty value but
            // with isMasking true.
            if (loginUseCase.getUserStatus() == -1) {
                loadDAccount("", true)
            } else {
                val response = dAccountUseCase.requestMaskCheck()
                when (response) {
                    is Result.Success -> {
                        var maskingStatus = ""
                        var isMasking = false
                        val json = response.data.toString()
                        // JSONP 形式のコールバックを除去
                        val body = if (!TextUtils.isEmpty(json)) {
                            // Removes every "mycallback(" and every ");" anywhere in the text, so
                            // mycallback({"data":{"g_smt_masking":"x"}}); becomes
                            // {"data":{"g_smt_masking":"x"}}.
                            json.replace("mycallback(", "").replace(");", "")
                        } else {
                            json
                        }
                        // If the body is not JSON or has no "data", the request goes out with an
                        // empty value and isMasking false.
                        val data = try {
                            JSONObject(body).optJSONObject("data")
                        } catch (e: JSONException) {
                            null
                        }
                        if (data != null) {
                            // optString gives an empty string when the key is missing, yet
                            // isMasking still becomes true because the data object exists.
                            maskingStatus = data.optString("g_smt_masking")
                            isMasking = true
                        }
                        loadDAccount(maskingStatus, isMasking)
                    }
                    is Result.Error -> {
                        when (response.errorType) {
                            Result.ErrorType.RESPONSE_FAILURE -> {
                                // The account request still runs on a failure; errorCode is set
                                // only after it returns, since loadDAccount suspends.
                                loadDAccount("", false)
                                errorCodeSource.value = response.errorCode
                            }
                            // 101 の場合のみレスポンスからマスキング値を取得
                            Result.ErrorType.RESULT_ERROR -> {
                                var maskingStatus = ""
                                var isMasking = false
                                // Other RESULT_ERROR codes send an empty value with isMasking
                                // false; the parsing below matches the success branch.
                                if (response.errorCode == 101) {
                                    val json = response.data.toString()
                                    // JSONP 形式のコールバックを除去
                                    val body = if (!TextUtils.isEmpty(json)) {
                                        json.replace("mycallback(", "").replace(");", "")
                                    } else {
                                        json
                                    }
                                    val data = try {
                                        JSONObject(body).optJSONObject("data")
                                    } catch (e: JSONException) {
                                        null
                                    }
                                    if (data != null) {
                                        maskingStatus = data.optString("g_smt_masking")
                                        isMasking = true
                                    }
                                }
                                loadDAccount(maskingStatus, isMasking)
                            }
                            Result.ErrorType.RESPONSE_ERROR,
                            Result.ErrorType.DEFAULT -> {
                                Logger.e("${response.errorType}, error = ${response.exception}")
                                // The error is logged, then the account request still goes out
                                // without a masking value.
                                loadDAccount("", false)
                            }
                        }
                    }
                }
            }
        }
    }
}
