package com.ixvano.android.dhits.http

class ResponseException(
    val errorCode: Int = 11,
    override val cause: Exception = Exception(),
    val retryable: Boolean = false
) : Exception(cause) {

    val messages = ArrayList<String>()

    /** An error code of the API's result (negative), not a failed request. */
    val isApiError: Boolean
        get() = errorCode < 0

    override val message: String?
        get() = "errorCode=$errorCode ${messages.joinToString(": ")}: ${cause.message}"
}
