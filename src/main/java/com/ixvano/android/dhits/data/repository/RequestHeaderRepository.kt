package com.ixvano.android.dhits.data.repository

import androidx.compose.runtime.internal.StabilityInferred

import j4.RemoteConfig

/**
 * API リクエストヘッダに付加する情報を
 * RemoteConfig から取得するRepository
 */
@StabilityInferred(parameters = 0)
class RequestHeaderRepository(
    private val remoteConfig: RemoteConfig
) {
    /**
     * Delegates on every access, so callers always see the current value held by remoteConfig.
     */
    val androidReviewMode: Boolean get() = remoteConfig.androidReviewMode

    val androidReviewVersionCode: Long get() = remoteConfig.androidReviewVersionCode
}
