/*
 * Wraps one string value, compared and copied by value as a data class.
 */
package aero.sita.mpclibrary

internal data class Choice(
    val value: String
) {
    companion object
}
