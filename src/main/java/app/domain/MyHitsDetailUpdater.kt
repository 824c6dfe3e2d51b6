/*
 * Passes the given history detail items and key to the terms repository, which updates the My Hits
 * history detail table.
 */
package app.domain

import com.ixvano.android.dhits.data.model.HistoryDetailItem

class MyHitsDetailUpdater(
    private val useCase: HistoryTermsUseCase,
    private val details: List<HistoryDetailItem>,
    private val detailKey: String,
) {
    suspend operator fun invoke() {
        useCase.termsRepository.updateMyHitsHistoryDetailTable(details, detailKey)
    }
}
