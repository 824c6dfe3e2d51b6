package app.domain

import com.ixvano.android.dhits.data.AdapterItem

class RequestMyHitsOrderForEditContinuation(private val myHitsUseCase: MyHitsUseCase) {

    /**
     * Sends the edited My Hits order of the given rows and stores the answer.
     */
    suspend operator fun invoke(list: ArrayList<AdapterItem>) = myHitsUseCase.fetchAndPreserveMyHits(list)
}
