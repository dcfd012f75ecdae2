/*
 * Throwable carrying a message and an optional cause, both exposed as overridden properties.
 */
package app.core

class TravelException(override val message: String?,
                      override val cause: Throwable? = null
) : Throwable(message)
