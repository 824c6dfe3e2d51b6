/*
 * Saves the given term items to the My Hits history terms table via the terms repository.
 */
package app.domain

import com.ixvano.android.dhits.data.model.HistoryTermItem

class MyHitsTermsSaver(
    private val useCase: HistoryTermsUseCase,
    private val terms: List<HistoryTermItem>,
) {
    suspend operator fun invoke() {
        useCase.termsRepository.saveMyHitsHistoryTermsTable(terms)
    }
}
