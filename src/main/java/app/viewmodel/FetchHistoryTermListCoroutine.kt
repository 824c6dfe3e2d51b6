/*
 * Loads the history terms from the use case and sets them as the model's history items.
 */
package app.viewmodel

import com.ixvano.android.dhits.ui.viewmodel.MyHitsHistoryTermViewModel

suspend fun fetchHistoryTermListCoroutine(model: MyHitsHistoryTermViewModel) {
    model.mutableHistoryItems.value = model.historyUseCase.fetchHistoryTerms()
}
