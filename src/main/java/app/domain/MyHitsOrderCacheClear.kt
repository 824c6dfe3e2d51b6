/*
 * clear asks the cloud resource repository to clear the cached data stored under the given
 * resource's id.
 */
package app.domain

import com.ixvano.android.dhits.data.CloudResource

class MyHitsOrderCacheClear(
    private val useCase: MyHitsUseCase,
    private val resource: CloudResource
) {
    suspend fun clear() {
        useCase.cloudResourceRepository.clearCloudResourceCache(resource.id)
    }
}
