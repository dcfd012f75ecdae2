/*
 * Pairs a boolean outcome with its ResultCode2 type as a Serializable value.
 */
package app.core

import java.io.Serializable

@Suppress("unused")
data class ValidationResult2(
    val result: Boolean,
    val validationType: ResultCode2
): Serializable
