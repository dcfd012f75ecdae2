/*
 * Holds a form's name, version and locale as three required strings.
 */
package aero.sita.mpclibrary

data class FormDetails(
    val name: String,
    val version: String,
    val locale: String
)
