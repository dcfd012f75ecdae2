/*
 * Bundles a raw response string with optional agreement settings and the list of notices it
 * carries.
 */
package aero.sita.mpclibrary

internal data class Agreements(
    val rawResponse: String,
    val isMandatory: Boolean?,
    val name: String?,
    val noticeAction: String?,
    val notices: List<AppNotice>
) {
    companion object
}
