package com.ixvano.android.dhits.data

/**
 * Success data is non-null; Error may carry optional data alongside the exception.
 */
sealed class  Result <out T> {
    /**
     * This class represents a successful outcome.
     */
    data class Success<T : Any>(val data: T) : Result<T>()

    /**
     * The type of error that occurred.
     */
    enum class ErrorType {
            DEFAULT,
            RESULT_ERROR,
            RESPONSE_FAILURE,
            RESPONSE_ERROR
        }

    /**
     * This class represents a failure outcome.
     */
    data class Error<T>(val exception: Exception, val errorType: ErrorType = ErrorType.DEFAULT, val errorCode: Int = 11, val data: T? = null) : Result<T>()

    /**
     * Error text shows only the exception, leaving out errorType, errorCode and data.
     */
    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
