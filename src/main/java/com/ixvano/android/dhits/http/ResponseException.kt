/*
 * An exception that carries a numeric error code, a retry flag and added context messages, and
 * builds its message from those and the cause's text.
 */
package com.ixvano.android.dhits.http

class ResponseException(
    val errorCode: Int = 11,
    override val cause: Exception = Exception(),
    val retryable: Boolean = false
) : Exception(cause) {

    val messages = ArrayList<String>()

    /** True when errorCode is the API's result, not a failed request. */
    var isApiError: Boolean = false
        private set

    constructor(errorCode: Int, isApiError: Boolean) : this(errorCode) {
        this.isApiError = isApiError
    }

    /**
     * For example, errorCode 11 with messages ["a", "b"] and cause text "x" gives "errorCode=11 a:
     * b: x".
     */
    override val message: String?
        get() = "errorCode=$errorCode ${messages.joinToString(": ")}: ${cause.message}"
}
