/*
 * Loads recommended artists through RecommendArtistLoader on Dispatchers.IO and applies the Result
 * to RecommendArtistViewModel on the caller's context. Success data is applied only when it has a
 * programList, and error types map to separate LiveData signals.
 */
package app.viewmodel

import app.domain.RecommendArtistLoader
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.RecommendArtistViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun RecommendArtistViewModel.RecommendArtistsRequestCoroutine(append: Boolean) {
    val result = withContext(Dispatchers.IO) {
        RecommendArtistLoader(searchUseCase)()
    }
    when (result) {
        is Result.Success -> {
            // nextProgramId は参照のみ
            (result.data as JSONObject).optLong("nextProgramId", -1L)
            // Success data without a programList key is dropped: nothing is applied and no event
            // fires.
            if ((result.data as JSONObject).has("programList")) {
                applyArtistList(append, true, result.data as JSONObject, false)
            }
        }
        is Result.Error -> {
            when (result.errorType) {
                Result.ErrorType.RESPONSE_FAILURE ->
                    errorCodeLiveData.value = result.errorCode
                Result.ErrorType.RESULT_ERROR ->
                    // -710 / -110 のときはデータを渡さずイベントのみ通知
                    if (result.errorCode == -710 || result.errorCode == -110) {
                        // For example, errorCode -710 sets only loadingEventLiveData; any other
                        // code, such as -500, puts result.data into jsonLiveData.
                        loadingEventLiveData.value = Unit
                    } else {
                        jsonLiveData.value = result.data
                    }
                // These types only signal emptyEventLiveData; unlike the other request coroutines,
                // they set neither isFetching nor an error code.
                Result.ErrorType.RESPONSE_ERROR,
                Result.ErrorType.DEFAULT ->
                    emptyEventLiveData.value = Unit
                else -> {}
            }
        }
        else -> {}
    }
}
