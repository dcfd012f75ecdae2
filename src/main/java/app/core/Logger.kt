/*
 * Logging contract for plain messages, plus errors and warnings passed as Throwables.
 */
package app.core

interface Logger {
  fun log(string: String)

  fun logError(cause: Throwable)

  fun logWarning(cause: Throwable)
}
