/*
 * Each property reads Firebase Remote Config on every access, so it reflects whichever config
 * values are active at that moment. This class does no caching of its own.
 */
package com.ixvano.android.dhits.data.repository

import androidx.compose.runtime.internal.StabilityInferred

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * API リクエストヘッダに付加する情報を
 * RemoteConfig から取得するRepository
 */
@StabilityInferred(parameters = 0)
class RequestHeaderRepository(
    private val remoteConfig: FirebaseRemoteConfig
) {
    val androidReviewMode: Boolean get() = remoteConfig.getBoolean("android_review_mode")

    val androidReviewVersionCode: Long get() = remoteConfig.getLong("android_review_version_code")
}
