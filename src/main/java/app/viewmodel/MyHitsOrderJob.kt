/*
 * Submits beforeItems through fetchAndPreserveMyHits and routes the result: success triggers
 * mutableRefresh, and an error puts its code into a LiveData chosen by error type.
 */
package app.viewmodel

import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel

class MyHitsOrderJob(
    private val viewModel: MyHitsEditViewModel
) {
    suspend fun execute() {
        val result = viewModel.myHitsUseCase.fetchAndPreserveMyHits(viewModel.beforeItems)
        if (result is Result.Success<*>) {
            viewModel.mutableRefresh.value = Unit
        } else if (result is Result.Error<*>) {
            // Each error type feeds a different observer; for example, RESULT_ERROR goes to
            // mutableProgress, and other types are dropped without any signal.
            when (result.errorType) {
                Result.ErrorType.DEFAULT, Result.ErrorType.RESPONSE_ERROR -> {
                    viewModel.mutableErrorCode.value = result.errorCode
                }
                Result.ErrorType.RESULT_ERROR -> {
                    viewModel.mutableProgress.value = result.errorCode
                }
                Result.ErrorType.RESPONSE_FAILURE -> {
                    viewModel.mutableStatus.value = result.errorCode
                }
                else -> {
                }
            }
        }
    }
}
