/*
 * Immutable record for one question; only id is required, while text, flag, response type, header,
 * choices and regex may each be null.
 */
package aero.sita.mpclibrary

import app.core.ResponseType

internal data class Question(
    val id: String,
    val value: String?,
    val flag: String?,
    val responseType: ResponseType?,
    val header: String?,
    val choice: List<Choice>?,
    val regex: String?
) {
    companion object
}
