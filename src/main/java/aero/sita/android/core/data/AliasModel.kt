/*
 * Immutable alias record of alternate names and gender; reason may be omitted.
 */
package aero.sita.android.core.data

data class AliasModel(
    val givenNames: String,
    val familyName: String,
    val gender: String,
    val reason: String = ""
)
