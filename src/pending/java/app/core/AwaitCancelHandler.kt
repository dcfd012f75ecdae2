/*
 * Cancels the wrapped API request when invoked and ignores the cause passed in.
 */
package app.core

class AwaitCancelHandler(
    private val request: ApiRequest
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
