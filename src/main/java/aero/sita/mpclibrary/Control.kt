/*
 * Holds a required identifier plus three optional strings, compared by value as a data class.
 */
package aero.sita.mpclibrary

internal data class Control(
    val id: String,
    val onTrue: String?,
    val execution: String?,
    val conditionValue: String?
) {
    companion object
}
