/*
 * Fetches the user's hits list and passes the outcome to the view model. A refresh sends empty
 * params and saves the whole response. Otherwise the stored update date is sent as
 * lastResponseTime, and the response is saved as a diff. Each error type changes a different
 * LiveData or flag, and isLoading is cleared on every branch except unlisted error types.
 */
package app.viewmodel

import app.domain.FetchApiMyHitsMusicsLambda
import app.domain.PreserveDiffContinuation
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MyHitsRequest(
    private val viewModel: MyHitsViewModel,
    private val refresh: Boolean
) {
    suspend fun run() {
        val myHitsUseCase = viewModel.myHitsUseCase
        val infoHolder = viewModel.infoHolder
        val params = JSONObject()
        if (!refresh) {
            // Only a positive stored date is sent. A missing record, a null date or 0 leaves
            // params empty, but the response is still saved as a diff below.
            val last = withContext(Dispatchers.IO) { infoHolder.repository.getMyHitsInfo()?.updateDate }
            if (last != null && last > 0L) params.put("lastResponseTime", last)
        }
        val result = withContext(Dispatchers.IO) { FetchApiMyHitsMusicsLambda(myHitsUseCase, params)() }
        when (result) {
            is Result.Success<*> -> {
                viewModel.isLoading = false
                // A successful fetch is expected to carry a JSONObject, and any other data type
                // throws here.
                val json = result.data as JSONObject
                if (refresh) {
                    myHitsUseCase.preserveMyHitsAll(json)
                } else {
                    withContext(Dispatchers.IO) { PreserveDiffContinuation(myHitsUseCase, json)() }
                }
                viewModel.updateRequestFlag(viewModel.requestFlag)
            }
            is Result.Error<*> -> {
                when (result.errorType) {
                    Result.ErrorType.DEFAULT, Result.ErrorType.RESPONSE_ERROR -> {
                        viewModel.isLoading = false
                        result.exception
                    }
                    Result.ErrorType.RESULT_ERROR -> {
                        // Codes -111 and -112 both fire refreshedEvent, and -110 fires emptyEvent.
                        // Any other code is posted unchanged to errorCodeLive.
                        when (result.errorCode) {
                            -112, -111 -> viewModel.refreshedEvent.postValue(Unit)
                            -110 -> viewModel.emptyEvent.postValue(Unit)
                            else -> viewModel.errorCodeLive.postValue(result.errorCode)
                        }
                        viewModel.isLoading = false
                    }
                    Result.ErrorType.RESPONSE_FAILURE -> {
                        viewModel.updateRequestFlag(viewModel.requestFlag)
                        viewModel.responseErrorCodeLive.postValue(result.errorCode)
                        viewModel.isLoading = false
                    }
                    else -> {}
                }
            }
        }
    }
}
