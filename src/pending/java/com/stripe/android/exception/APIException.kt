/*
 * An exception for Stripe API errors that carries an optional StripeError, request id and status
 * code. Its message defaults to the error's message.
 */
package com.stripe.android.exception

import com.stripe.android.StripeError

class APIException internal constructor(
    stripeError: StripeError? = null,
    requestId: String? = null,
    statusCode: Int = 0,
    message: String? = stripeError?.message,
    throwable: Throwable? = null
) : StripeException(
    stripeError,
    requestId,
    statusCode,
    throwable,
    message
) {

    /**
     * Wraps an arbitrary exception, keeping only its message and the exception itself as the
     * cause. The status code stays 0.
     */
    internal constructor(exception: Exception) : this(
        message = exception.message,
        throwable = exception
    )

    internal companion object {
        // Copies the card exception's error, request id, status code and message, and keeps it as
        // the cause.
        internal fun create(e: CardException): APIException {
            return APIException(e.stripeError, e.requestId, e.statusCode, e.message, e)
        }
    }
}
