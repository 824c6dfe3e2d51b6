/*
 * Fetches the program history, keeps an unfiltered copy and publishes a filtered list plus status
 * signals through LiveData. fetchProgramHistoryList skips overlapping calls with isFetching, calls
 * the use case in viewModelScope and, on success, raises one user-status signal and filters the
 * items with filterDownloadedPrograms. On error it publishes a failure or error code, or nothing.
 * The Unit-typed LiveData carry no data and act only as events.
 */
package com.ixvano.android.dhits.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvano.android.dhits.data.AdapterItem
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.outline.Program
import app.domain.ProgramHistoryUseCase
import app.domain.UserUseCase
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import app.util.Logger

class ProgramHistoryMusicViewModel(
    val programHistoryUseCase: ProgramHistoryUseCase,
    val userUseCase: UserUseCase
) : ViewModel() {

    /**
     * Set before a fetch starts and cleared in every Result branch; while set, new fetch requests
     * return at once.
     */
    private val isFetching: AtomicBoolean = AtomicBoolean(false)
    /**
     * Unfiltered items from the last successful fetch, replaced in full on each success.
     */
    internal val programHistoryItems: ArrayList<AdapterItem> = ArrayList()

    internal val programHistoryList: MutableLiveData<List<AdapterItem>> =
        MutableLiveData()
    val programHistoryListView: LiveData<List<AdapterItem>> = programHistoryList

    val responseFailureCode: MutableLiveData<Int> = MutableLiveData()
    val responseFailureCodeView: LiveData<Int> = responseFailureCode

    val resultErrorCode: MutableLiveData<Int> = MutableLiveData()
    val resultErrorCodeView: LiveData<Int> = resultErrorCode

    val noUserInfo: MutableLiveData<Unit> = MutableLiveData()
    val noUserInfoView: LiveData<Unit> = noUserInfo

    val userStatusMember: MutableLiveData<Unit> = MutableLiveData()
    val userStatusMemberView: LiveData<Unit> = userStatusMember

    val emptyHistory: MutableLiveData<Unit> = MutableLiveData()
    val emptyHistoryView: LiveData<Unit> = emptyHistory

    fun fetchProgramHistoryList() {
        if (isFetching.get()) return
        isFetching.set(true)
        viewModelScope.launch {
            when (val result = programHistoryUseCase.fetchProgramHistoryList()) {
                is Result.Success -> {
                    val items = result.data
                    // Read once per successful fetch, so a change to download-only mode shows up
                    // on the next fetch.
                    val isDownloadMode = programHistoryUseCase.programHistoryRepository.isShowDownloadOnly()
                    programHistoryItems.clear()
                    programHistoryItems.addAll(items)

                    // A missing user maps to -1 and raises noUserInfo; status 0 raises
                    // userStatusMember; any other status raises emptyHistory only when the fetched
                    // list is empty.
                    when (userUseCase.getUser()?.userStatus ?: -1 ) {
                        -1 -> noUserInfo.value = Unit
                        0 -> userStatusMember.value = Unit
                        else -> {
                            // 再生履歴データの有無をチェック
                            if (items.isEmpty()) emptyHistory.value = Unit
                        }
                    }

                    // プログラム履歴データの取得に成功
                    // 表示するデータを取得する。
                    val displayItems = filterDownloadedPrograms(programHistoryItems, isDownloadMode)
                    // 履歴データがある場合のみ表示を更新する
                    if (!programHistoryItems.isEmpty()) {
                        // An empty fetch leaves the previously shown list in place; a non-empty
                        // fetch can still publish an empty list when download-only filtering
                        // removes every item.
                        programHistoryList.value = displayItems
                    }
                    isFetching.set(false)
                }
                is Result.Error -> {
                    // Only RESPONSE_FAILURE and RESULT_ERROR reach the UI, as their error codes;
                    // the other two types only clear the fetch flag.
                    when (result.errorType) {
                        Result.ErrorType.RESPONSE_FAILURE -> {
                            isFetching.set(false)
                            responseFailureCode.value = result.errorCode
                        }
                        Result.ErrorType.RESULT_ERROR -> {
                            isFetching.set(false)
                            resultErrorCode.value = result.errorCode
                        }
                        Result.ErrorType.RESPONSE_ERROR -> {
                            isFetching.set(false)
                            // エラー内容は画面に通知しない
                            result.exception
                            Logger.logLevel
                        }
                        Result.ErrorType.DEFAULT -> {
                            isFetching.set(false)
                            // エラー内容は画面に通知しない
                            result.exception
                            Logger.logLevel
                        }
                    }
                }
            }
        }

    }

    companion object {
        /**
         * プログラムを含むアイテムだけを取り出し、ダウンロードのみの場合はさらに絞り込む
         * @param currentItems 絞り込みを行う前のプログラムデータ
         * @param isDownloadMode ダウンロード済みのプログラムだけに絞り込むかどうか
         * @return 絞り込みを行った後のアイテムデータ
         */
        fun filterDownloadedPrograms(currentItems: ArrayList<AdapterItem>, isDownloadMode: Boolean): ArrayList<AdapterItem> {
            // A new list is returned, so the caller's list is left unchanged.
            val filteredData = ArrayList<AdapterItem>()
            // 絞込対象のデータが存在しない場合は空のリストを返す
            if (currentItems.isEmpty()) return filteredData
            // ダウンロードのみの場合は全てダウンロード済みのプログラムだけを取得する。
            for (item: AdapterItem in currentItems) {
                // Items without a program key are always dropped; in download-only mode a null
                // program, or one not fully downloaded, is dropped too, while outside that mode a
                // null program is kept. Example: A (no key), B (not all downloaded) and C (all
                // downloaded) give [C] in download-only mode and [B, C] otherwise.
                if (!item.containsKey("program")) continue
                val program: Program? = item["program"] as Program?
                if (isDownloadMode) {
                    if (program == null || !program.isAllDownloaded) continue
                }
                filteredData.add(item)
            }
            return filteredData
        }
    }
}
