/*
 * Runs the program ranking search on Dispatchers.IO, then, back on the caller's context, applies
 * the Result to the view model. Success data goes to applyProgramList, and each error type updates
 * its own LiveData.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.requestProgramRanking
import org.json.JSONObject
import app.util.Logger
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * requestProgramRankingInternal の suspend 版。
 * UseCase の検索はバックグラウンドで実行し、結果は呼び出し元のコンテキストで ViewModel に適用する。
 */
suspend fun ProgramRankingViewModel.ProgramRankingRequestCoroutine(append: Boolean) {
    val result = withContext(Dispatchers.IO) {
        searchUseCase.requestProgramRanking()
    }

    // Result variants other than Success and Error fall to the empty branch and change nothing.
    when (result) {
        is Result.Success -> {
            // nextProgramId は参照のみ
            (result.data as JSONObject).optLong("nextProgramId", -1L)
            // result.data is cast to JSONObject, so any other type throws ClassCastException here.
            applyProgramList(append, true, result.data as JSONObject, false)
        }
        is Result.Error -> {
            when (result.errorType) {
                // RESPONSE_FAILURE exposes only the error code, while RESULT_ERROR forwards the
                // raw data.
                Result.ErrorType.RESPONSE_FAILURE ->
                    errorCodeLiveData.value = result.errorCode
                Result.ErrorType.RESULT_ERROR ->
                    jsonDataLiveData.value = result.data
                Result.ErrorType.RESPONSE_ERROR,
                Result.ErrorType.DEFAULT -> {
                    // 例外とログレベルは参照のみ（出力なし）
                    result.exception
                    Logger.logLevel
                    // Only these two error types reset isFetching; the other outcomes leave it as
                    // it was.
                    isFetching = false
                    responseErrorCodeLiveData.value = result.errorCode
                }
                else -> {}
            }
        }
        else -> {}
    }
}
