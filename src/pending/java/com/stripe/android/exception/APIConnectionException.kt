/*
 * Builds the exception thrown when an IOException interrupts a Stripe API request. create composes
 * a message naming the request id, when there is one, and the I/O error's own message. It keeps
 * the IOException as the cause. The superclass receives no StripeError, no request id and a status
 * code of 0.
 */
package com.stripe.android.exception

import java.io.IOException

/**
 * Thrown when an [IOException] occurs during a request to Stripe's API.
 */
class APIConnectionException internal constructor(
    message: String? = null,
    throwable: Throwable? = null
) : StripeException(null, null, 0, throwable, message) {

    internal companion object {

        internal fun create(
            e: IOException,
            requestId: String? = null
        ): APIConnectionException {
            // A null or blank request id is left out. For example, "abc" gives the body "Stripe
            // (abc)", while null gives just "Stripe".
            val messageRequestId = if (requestId.isNullOrBlank()) null else "($requestId)"

            val messageBody = listOfNotNull("Stripe", messageRequestId)
                .joinToString(separator = " ")

            return APIConnectionException(
                message = "IOException during API request to $messageBody: ${e.message}. " +
                    "Please check your internet connection and try again. " +
                    "If this problem persists, you should check Stripe's service status at " +
                    "https://twitter.com/stripestatus, or let us know at support@stripe.com.",
                throwable = e
            )
        }
    }
}
