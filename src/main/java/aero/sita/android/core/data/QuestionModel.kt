/*
 * Question id, text and stored response, with an optional group.
 */
package aero.sita.android.core.data

import aero.sita.android.tam.data.entity.QuestionId

data class QuestionModel(
    val id: QuestionId,
    val value: String,
    val response: String,
    val group: String? = null
) {
    fun displayResponse(): String? {
        return when (id) {
            // For these three ids the shown answer is inverted: "No" becomes "Yes", and any other
            // response becomes "No".
            QuestionId.CRIMINAL, QuestionId.DV_CONVICTION, QuestionId.DV_ORDER -> {
                if (response == "No") "Yes"
                else "No"
            }
            else -> response
        }
    }
}
