/*
 * Holds ApplicationRequest profile entries and Question entries as two lists.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Form(
    @SerializedName("profile")
    val profile: List<ApplicationRequest>,
    @SerializedName("question")
    val question: List<Question>
)
