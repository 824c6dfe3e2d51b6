/*
 * Returns the cached MyHits music list through the use case's myHitsRepository.
 */
package app.domain

import com.ixvano.android.dhits.data.AdapterItem

class CachedMyHitsMusicsContinuation(private val useCase: CloudResourceSync) {
    suspend operator fun invoke(): List<AdapterItem> = useCase.myHitsRepository.getCachedMyHitsMusics()
}
