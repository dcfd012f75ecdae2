/*
 * Wraps a numeric result code, defaulting to zero, as an Entity.
 */
package app.core

@Suppress("unused")
data class ResultCode(val code: Long = 0): Entity
