package app.result

import com.ixvano.android.dhits.http.ResponseException

/**
 * Outcome of a use case that talks to the server: progress and completion carry a value, the
 * other states a code. Error is an error code in the API's result, RequestError a failed request.
 */
sealed class ApiResult<out T> {

    data class Progress<out T>(val value: T) : ApiResult<T>() {
        val count: T get() = value
    }

    data class Completed<out T>(val value: T) : ApiResult<T>() {
        val data: T get() = value
    }

    data class EmptyResult(val value: Int = 0) : ApiResult<Nothing>()

    open class Error(val code: Int) : ApiResult<Nothing>() {
        val value: Int get() = code
        val message: Int get() = code

        override fun equals(other: Any?): Boolean = other is Error && other.javaClass == javaClass && other.code == code

        override fun hashCode(): Int = code

        override fun toString(): String = "${javaClass.simpleName}(code=$code)"
    }

    /** An error the API reported in its result. */
    class ApiError(code: Int) : Error(code)

    data class RequestError(val code: Int, val exception: Throwable? = null) : ApiResult<Nothing>() {
        constructor(exception: Throwable) : this((exception as? ResponseException)?.errorCode ?: 11, exception)
    }

    data class Failure(val value: Int) : ApiResult<Nothing>() {
        val message: Int get() = value
    }
}
