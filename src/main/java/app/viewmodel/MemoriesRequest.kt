/*
 * Loads memories for the year and month last saved in preferences, reading both and making the
 * request on the IO dispatcher. The JSON reply goes to loadMemories with the reload flag. Each
 * error type sets a different LiveData to the error code or raw data.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.requestMemoryCoroutine
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.Result.ErrorType
import com.ixvano.android.dhits.ui.viewmodel.MemoryViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend inline fun MemoryViewModel.memoriesRequest(isReload: Boolean) {
    val result = withContext(Dispatchers.IO) {
        // The preference reads happen inside the IO block, so they stay off the caller's thread.
        val year = preferenceUseCase.preferenceRepository.searchedYear
        val month = preferenceUseCase.preferenceRepository.searchedMonth
        withContext(Dispatchers.IO) {
            searchUseCase.requestMemoryCoroutine(year, month)
        }
    }
    when (result) {
        is Result.Success -> {
            (result.data as JSONObject).optLong("nextProgramId", -1L)
            loadMemories(
                isReload,
                true,
                result.data as JSONObject,
                false
            )
        }
        is Result.Error -> {
            when (result.errorType) {
                // Unlike the other handled error types, this branch leaves fetching as it was.
                ErrorType.RESULT_ERROR -> {
                    mutableJson.value = result.data
                }
                ErrorType.RESPONSE_FAILURE -> {
                    mutableSelectedIndex.value = result.errorCode
                    fetching = false
                }
                ErrorType.RESPONSE_ERROR, ErrorType.DEFAULT -> {
                    result.exception
                    fetching = false
                    mutableDisplayIndex.value = result.errorCode
                }
                else -> {}
            }
        }
        else -> {}
    }
}
