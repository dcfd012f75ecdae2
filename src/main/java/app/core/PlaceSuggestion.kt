/*
 * Place suggestion titled as main text, a newline, then secondary text or nothing.
 */
package app.core

data class PlaceSuggestion(
    var mainText: String,
    var secondaryText: String?,
    val placeId: String?
): Titled {
    override fun getTitle(): String
        = "$mainText\n${secondaryText ?: ""}"
}
