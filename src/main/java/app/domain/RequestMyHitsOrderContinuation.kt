/*
 * Converts the stored adapter rows with getMusicList, then sends them via
 * myHitsApiRepository.requestOrderAsync.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem

class RequestMyHitsOrderContinuation(
    private val myHitsUseCase: MyHitsUseCase,
    private val items: List<AdapterItem>,
) {

    suspend operator fun invoke() =
         myHitsUseCase.myHitsApiRepository.requestOrderAsync(myHitsUseCase.getMusicList(items))
}
