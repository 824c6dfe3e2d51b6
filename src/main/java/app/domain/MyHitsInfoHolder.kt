/*
 * Holds one My Hits info repository, exposed read-only.
 */
package app.domain

import com.ixvano.android.dhits.data.repository.MyHitsInfoRepository

class MyHitsInfoHolder(repository: MyHitsInfoRepository) {
    val repository: MyHitsInfoRepository = repository
}
