/*
 * Requests programs for the generation saved in preferences on the IO dispatcher. On success it
 * sets isFirstLoad from whether the reply has a non-negative nextProgramId, re-selects that
 * generation among choiceItems, and hands the JSON to processResults. Each error type updates a
 * different LiveData.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.preferences
import com.ixvano.android.dhits.ui.viewmodel.requestGenerationCoroutine

import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Result.ErrorType
import com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend inline fun GenerationViewModel.generationRequest(
    index: Int,
    isReload: Boolean
) {
    val generation = searchUseCase.preferences.searchGeneration
    val result = withContext(Dispatchers.IO) {
        searchUseCase.requestGenerationCoroutine(generation, index)
    }
    when (result) {
        is Result.Success -> {
            // The default of -1 makes a missing key mean no more pages, while an id of 0 or above
            // means more.
            val hasMore = (result.data as JSONObject).optLong("nextProgramId", -1L) >= 0
            isFirstLoad = hasMore
            selectChoice(searchUseCase.preferences.searchGeneration, choiceItems)
            processResults(
                isReload,
                true,
                result.data as JSONObject,
                false
            )
        }
        is Result.Error -> {
            // RESULT_ERROR exposes the raw reply data. RESPONSE_FAILURE posts only the code and
            // leaves isLoading unchanged. RESPONSE_ERROR and DEFAULT clear isLoading and post the
            // code.
            when (result.errorType) {
                ErrorType.RESULT_ERROR -> {
                    isLoading = false
                    jsonLiveData.value = result.data
                }
                ErrorType.RESPONSE_FAILURE -> {
                    generationIdLiveData.value = result.errorCode
                }
                ErrorType.RESPONSE_ERROR, ErrorType.DEFAULT -> {
                    result.exception
                    isLoading = false
                    generationSelectLiveData.value = result.errorCode
                }
                else -> {}
            }
        }
        else -> {}
    }
}
