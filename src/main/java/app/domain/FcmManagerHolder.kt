/*
 * Bundles an FcmManagerRepository with a MyHitsSortController, the latter exposed under the name
 * notificationSettings.
 */
package app.domain

import androidx.compose.runtime.internal.StabilityInferred

import com.ixvano.android.dhits.data.repository.FcmManagerRepository

@StabilityInferred(parameters = 0)
class FcmManagerHolder(
    val fcmManagerRepository: FcmManagerRepository, val notificationSettings: MyHitsSortController
)
