/*
 * Gson-mapped pair of lists, read from the JSON keys profile and question.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class SubmissionData(
        @SerializedName("profile")
        val profile: List<Submission>,

        @SerializedName("question")
        val questions: List<QuestionAnswer>
)
