/*
 * Loads the program history through the use case on viewModelScope, keeps every returned row in
 * historyItems, and publishes only the video-program rows to historyList. An AtomicBoolean stops a
 * second fetch from starting while one is in progress. A successful fetch resets it, and so do the
 * DEFAULT, RESPONSE_ERROR, RESULT_ERROR and RESPONSE_FAILURE error types. After a success, the
 * user status and the video licence flag decide whether a login-required, membership-required or
 * empty-list event fires. Error codes go to resultErrorCode or responseFailureCode for the view to
 * handle.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Result.ErrorType
import app.domain.MyHitsSortController
import app.domain.ProgramHistoryUseCase
import app.domain.UserUseCase
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 動画視聴履歴用ViewModel
 */
class ProgramHistoryVideoViewModel(
    private val programHistoryUseCase: ProgramHistoryUseCase,
    private val userUseCase: UserUseCase,
    internal val preferenceUseCase: MyHitsSortController
) : ViewModel() {

    private val isFetching: AtomicBoolean = AtomicBoolean(false)
    //  リスト項目
    val historyItems: ArrayList<AdapterItem> = ArrayList()
    //  項目リプレース用
    internal val historyListLiveData: MutableLiveData<List<AdapterItem>> = MutableLiveData()
    val historyList: LiveData<List<AdapterItem>> get() = historyListLiveData

    private val responseFailureCodeLiveData: MutableLiveData<Int> = MutableLiveData()
    val responseFailureCode: LiveData<Int> get() = responseFailureCodeLiveData

    private val resultErrorCodeLiveData: MutableLiveData<Int> = MutableLiveData()
    val resultErrorCode: LiveData<Int> get() = resultErrorCodeLiveData

    private val loginRequiredEventLiveData: MutableLiveData<Unit> = MutableLiveData()
    val loginRequiredEvent: LiveData<Unit> get() = loginRequiredEventLiveData

    private val membershipRequiredEventLiveData: MutableLiveData<Unit> = MutableLiveData()
    val membershipRequiredEvent: LiveData<Unit> get() = membershipRequiredEventLiveData

    private val emptyListEventLiveData = MutableLiveData<Unit>()
    val emptyListEvent: LiveData<Unit> get() = emptyListEventLiveData

    /**
     * プログラム履歴一覧取得実行
     */
    fun fetchProgramVideoHistoryList() {
        // A call made while the flag is still set returns at once, so at most one fetch is started
        // until the flag is reset below.
        if (isFetching.get()) return
        isFetching.set(true)

        viewModelScope.launch {
            when (val response = programHistoryUseCase.fetchProgramVideoHistoryList()) {
                //  成功時処理
                is Result.Success -> {
                    //  プログラム履歴情報取得成功時の処理
                    //  データを新規追加
                    historyItems.clear()
                    // The list is replaced, not appended, so it mirrors only the latest successful
                    // response, including rows that the filter later drops.
                    historyItems.addAll(response.data)
                    val user = userUseCase.getUser()
                    // A missing user maps to -1, which the switch below treats as not logged in.
                    val userStatus = if (user != null) {
                        user.userStatus
                    } else {
                        -1
                    }
                    val config = preferenceUseCase.preferenceRepository.videoLicenceFlag
                    if (config) {
                        when (userStatus) {
                            //  未ログイン
                            -1 -> {
                                loginRequiredEventLiveData.value = Unit
                            }
                            //  会員無し
                            0 -> {
                                membershipRequiredEventLiveData.value = Unit
                            }
                            //  会員有り
                            else -> {
                                //  レコードが１件も無い場合はViewを変更
                                if (historyItems.isEmpty()) {
                                    emptyListEventLiveData.value = Unit
                                }
                            }
                        }
                    } else {
                        // With the licence flag off, the empty-list event fires whatever the user
                        // status or item count.
                        emptyListEventLiveData.value = Unit
                    }
                    // The check uses the unfiltered rows. If three rows arrive and none has
                    // "videoProgram", historyList receives an empty list and a member gets no
                    // empty-list event. If no rows arrive, historyList keeps its previous value.
                    if (historyItems.isNotEmpty()) {
                        historyListLiveData.value = filterVideoPrograms(historyItems)
                    }
                    isFetching.set(false)
                }
                //  プログラム履歴情報取得失敗時の処理
                is Result.Error -> {
                    when (response.errorType) {
                        ErrorType.DEFAULT,
                        ErrorType.RESPONSE_ERROR -> {
                            isFetching.set(false)
                        }
                        //  照会結果エラーの場合
                        ErrorType.RESULT_ERROR -> {
                            isFetching.set(false)
                            // The code carried by the error is forwarded unchanged for the view to
                            // show.
                            resultErrorCodeLiveData.value = response.errorCode
                        }
                        //  HTTPレスポンス失敗の場合
                        ErrorType.RESPONSE_FAILURE -> {
                            isFetching.set(false)
                            // HTTP-level failures use their own LiveData, so the view can tell
                            // them apart from result errors.
                            responseFailureCodeLiveData.value = response.errorCode
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The filter creates a new list and keeps the input's order without changing the input. For
     * example, [a(videoProgram), b(program), c(videoProgram)] gives [a, c].
     */
    companion object {
        //  動画プログラムのみを抽出
        fun filterVideoPrograms(items: ArrayList<AdapterItem>): ArrayList<AdapterItem> {
            val result: ArrayList<AdapterItem> = ArrayList()
            if (items.isEmpty()) return result
            for (item in items) {
                when {
                    item.containsKey("videoProgram") -> {
                        result.add(item)
                    }
                    else -> continue
                }
            }
            return result
        }
    }
}
