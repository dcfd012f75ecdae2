/*
 * Adapts ApiCallback to a coroutine waiting for a response body. A 2xx status resumes it with the
 * body, any other status throws HttpException, and a failure rethrows its error.
 */
package app.core

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HttpResponseCallback(
    private val continuation: CancellableContinuation<Any?>
) : ApiCallback {

    override fun onSuccess(request: ApiRequest, response: ApiResponse) {
        // until excludes 300, so 204 counts as success but 300 does not.
        if (response.meta.statusCode in 200 until 300) {
            if (response.body != null) continuation.resume(response.body)
            else {
                // With a null body, the Invocation stored in the request context names the called
                // method for the error; the !! throws if that attribute is absent.
                val invocation = Invocation::class.java.cast(request.context().attributes[Invocation::class.java])!!
                val method = invocation.method
                continuation.resumeWithException(
                    ResponseBodyException(
                        "Response from " +
                            method.declaringClass.name +
                            '.' +
                            method.name +
                            " was null but response body type was declared as non-null"
                    )
                )
            }
        } else continuation.resumeWithException(HttpException(response))
    }

    override fun onFailure(request: ApiRequest, e: Throwable) {
        continuation.resumeWithException(e)
    }
}
