/*
 * Keeps the active ApiConfig, which enable replaces, and wraps each suspend call in an ApiResult.
 * Any thrown exception is logged to the optional analytics logger and then returned as a failure
 * result instead of escaping.
 */
package app.core

import io.ktor.client.plugins.ResponseException

/**
 * Base of the ktor clients: holds the environment they call and runs each call into an ApiResult.
 */
open class ApiClient {
    private var current = ApiConfig()

    open val config: ApiConfig
        get() = current

    var analytics: AnalyticsLogger? = null

    open fun enable(config: ApiConfig) {
        current = config
    }

    open fun setup() {
    }

    suspend fun <T> executeApiCall(call: suspend () -> T): ApiResult<T> =
        executeApiCall(call) { ApiResult.Success(it) }

    /**
     * parse runs inside the try, so an exception thrown by parse becomes a failure result in the
     * same way as one thrown by the call.
     */
    suspend fun <T> executeApiCall(call: suspend () -> T, parse: (T) -> ApiResult<T>): ApiResult<T> {
        return try {
            parse(call())
        } catch (e: ResponseException) {
            analytics?.logError(e)
            ApiResult.HttpError(e.response.status.value, e.message)
        } catch (e: Exception) {
            analytics?.logError(e)
            ApiResult.Failure(e.message)
        }
    }
}
