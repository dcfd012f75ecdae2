/*
 * Immutable screen record pairing the raw response text with the screen id, plus an optional flow
 * id, title, question and controls.
 */
package aero.sita.mpclibrary

internal data class Screen(
    val rawResponse: String,
    val screenId: String,
    val flowId: String?,
    val title: String?,
    val question: Question?,
    val countryQuestion: String?,
    val controls: List<Control>?
) {
    companion object
}
