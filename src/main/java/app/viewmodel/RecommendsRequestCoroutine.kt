/*
 * Runs the recommendation search through RecommendLoader on Dispatchers.IO, then applies the
 * Result to RecommendViewModel on the caller's context. Success data goes to applyRecommendList
 * together with the caller's append flag, and each error type updates its own LiveData.
 */
package app.viewmodel

import app.domain.RecommendLoader
import app.util.Logger
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.RecommendViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * requestRecommends の suspend 版。
 * UseCase の検索はバックグラウンドで実行し、
 * 結果は呼び出し元のコンテキストで ViewModel に反映する。
 */
suspend fun RecommendViewModel.RecommendsRequestCoroutine(append: Boolean) {
    val result = withContext(Dispatchers.IO) {
        RecommendLoader(searchUseCase)()
    }

    // Result variants other than Success and Error fall to the empty branch and change nothing.
    when (result) {
        is Result.Success -> {
            // nextProgramId は参照のみ
            (result.data as JSONObject).optLong("nextProgramId", -1L)
            // result.data is cast to JSONObject, so any other type throws ClassCastException here.
            applyRecommendList(append, true, result.data as JSONObject, false)
        }
        is Result.Error -> {
            when (result.errorType) {
                Result.ErrorType.RESPONSE_FAILURE ->
                    errorCodeLiveData.value = result.errorCode
                Result.ErrorType.RESULT_ERROR ->
                    jsonLiveData.value = result.data
                Result.ErrorType.RESPONSE_ERROR,
                Result.ErrorType.DEFAULT -> {
                    // 例外とログレベルは参照のみ（出力なし）
                    result.exception
                    Logger.logLevel
                    // Only RESPONSE_ERROR and DEFAULT reset isFetching here; the other error types
                    // leave it unchanged.
                    isFetching = false
                    responseErrorCodeLiveData.value = result.errorCode
                }
                else -> {}
            }
        }
        else -> {}
    }
}
