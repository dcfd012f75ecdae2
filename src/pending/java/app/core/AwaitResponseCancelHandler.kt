/*
 * Like AwaitCancelHandler, any invocation cancels the request, whatever the cause.
 */
package app.core

class AwaitResponseCancelHandler(
    private val request: ApiRequest
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
