package app.core

/**
 * Outcome of one backend call: the parsed value, or why there is none. An HTTP status outside
 * 2xx is an HttpError, an answer that could not be read is an Error, and any other exception is
 * a Failure.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()

    open class Failure(val message: String?) : ApiResult<Nothing>()

    class Error(message: String?) : Failure(message)

    class HttpError(val code: Int?, message: String?) : Failure(message)
}
