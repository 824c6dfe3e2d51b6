/*
 * Reports the outcome of a media store operation as a Result code, with an optional URI and
 * security exception.
 */
package com.ixvano.android.dhits.data

import android.app.RecoverableSecurityException
import android.net.Uri

class MediaStoreResponse(val resultCode: Result, val deleteUri: Uri? = null, private val cause: RecoverableSecurityException? = null) {
    enum class Result {
        SUCCESS,
        FAILED,
        REQUIRE_PERMISSION,
        NOT_EXISTS
    }
}
