/*
 * Requests the My Hits ranking on the IO dispatcher and routes the outcome. Success JSON goes to
 * analyzeJson. Each error type sets a different view model field: the failure code, the error code
 * with loading cleared, or the raw result data.
 */
package app.viewmodel

import org.json.JSONObject

import app.domain.RequestMyHitsRankingAction
import app.util.Logger
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestMyHitsRankingInternal(viewModel: MyHitsRankingViewModel, forceRefresh: Boolean) {
    val result = withContext(Dispatchers.IO) {
        RequestMyHitsRankingAction(viewModel.searchUseCase)()
    }

    if (result is Result.Success) {
        val data = result.data as JSONObject

        data.optLong("nextProgramId", -1)

        viewModel.analyzeJson(forceRefresh, true, data, false)

    } else if (result is Result.Error) {

        when (result.errorType) {
            Result.ErrorType.RESPONSE_FAILURE -> {
                // LiveData's value setter must run on the main thread; withContext returns to the
                // caller's context before this point.
                viewModel.mutableFailureCode.value = result.errorCode
            }
            Result.ErrorType.RESPONSE_ERROR,
            Result.ErrorType.DEFAULT -> {

                result.exception
                Logger.logLevel

                viewModel.loading = false
                viewModel.mutableErrorCode.value = result.errorCode
            }
            // This error type still carries data, and it is exposed through mutableJson instead of
            // an error code.
            Result.ErrorType.RESULT_ERROR -> {

                viewModel.mutableJson.value = result.data

            }

            else -> {}
        }

    }
}
