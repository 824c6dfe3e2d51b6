package com.ixvano.android.dhits.http

class ResponseException(
    val errorCode: Int = 11,
    override val cause: Exception = Exception(),
    val retryable: Boolean = false
) : Exception(cause) {

    val messages = ArrayList<String>()

    override val message: String?
        get() = "errorCode=$errorCode ${messages.joinToString(": ")}: ${cause.message}"
}
