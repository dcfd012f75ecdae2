/*
 * Throwable whose message and cause are both supplied by the caller.
 */
package app.core

class ErrorWrapper(
    override val message: String?,
    override val cause: Throwable?
) : Throwable(message)
