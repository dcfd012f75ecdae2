/*
 * One selectable phone or address entry; markSelected returns a selected copy and leaves the
 * original unchanged.
 */
package app.core

data class AddressSelection(
    val addressType: PhoneType,
    val displayName: String,
    val line: String = "",
    val code: String = "",
    val details: CountryInfo? = null,
    var selected: Boolean = false
) {
    fun markSelected(): AddressSelection {
        return copy(selected = true)
    }
}
