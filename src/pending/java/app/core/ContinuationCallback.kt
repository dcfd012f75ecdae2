/*
 * Bridges ApiCallback into a coroutine: success resumes the suspended caller with the whole
 * ApiResponse, and failure resumes it by throwing the error.
 */
package app.core

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationCallback(
    private val continuation: CancellableContinuation<Any?>
) : ApiCallback {

    override fun onSuccess(request: ApiRequest, response: ApiResponse) {
        continuation.resume(response)
    }

    override fun onFailure(request: ApiRequest, e: Throwable) {
        continuation.resumeWithException(e)
    }
}
