/*
 * Loads the MyHits history terms on the IO dispatcher. On success it saves the terms, updates the
 * details for the newest month, and posts the displayed and summary lists. On failure the error
 * type decides whether a retry code, a default error code or nothing is posted. The requesting
 * flag is cleared on success and for every listed error type.
 */
package app.viewmodel

import app.domain.MyHitsDetailUpdater
import app.domain.MyHitsTermsLoader
import app.domain.MyHitsTermsSaver
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.ui.viewmodel.MyHitsHistoryTermViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestMyHitsTermsCoroutine(model: MyHitsHistoryTermViewModel) {
    val useCase = model.historyUseCase
    val result = withContext(Dispatchers.IO) { MyHitsTermsLoader(useCase)() }
    if (result is Result.Success) {
        val historyTerms = result.data
        // Saving runs before the detail update, so the terms are stored even when no year-month
        // exists.
        withContext(Dispatchers.IO) { MyHitsTermsSaver(useCase, historyTerms.historyTermItems)() }
        // The details belong to the newest month; with no history at all there is none.
        val yearMonth = historyTerms.historyTermItems.firstOrNull()?.yearMonth
        if (yearMonth != null) {
            withContext(Dispatchers.IO) {
                MyHitsDetailUpdater(useCase, historyTerms.historyDetailItems, yearMonth)()
            }
        }
        // `postValue` works from any thread, and the latest value wins if several posts happen
        // before the main thread runs.
        model.mutableItems.postValue(historyTerms.displayedList)
        model.mutableSummaryItems.postValue(historyTerms.exeSetTerm)
        model.requesting.set(false)
    } else if (result is Result.Error<*>) {
        when (result.errorType) {
            Result.ErrorType.RESPONSE_FAILURE -> {
                model.requesting.set(false)
                model.mutableRetryCode.postValue(result.errorCode)
            }
            // This branch clears requesting, like the other handled error types.
            Result.ErrorType.RESULT_ERROR -> {
                model.requesting.set(false)
                model.mutableDefaultError.postValue(result.errorCode)
            }
            Result.ErrorType.RESPONSE_ERROR, Result.ErrorType.DEFAULT -> {
                model.requesting.set(false)
            }
            else -> {}
        }
    }
}
