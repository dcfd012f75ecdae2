/*
 * Holds an optional list of screens; a null list and an empty list are different values.
 */
package aero.sita.mpclibrary

internal data class Flow(
    val screens: List<Screen>?
)
