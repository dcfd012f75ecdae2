/*
 * Gson-mapped answer to one question: JSON id and value become questionId and answer, and response
 * holds strings described by responseType.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class QuestionAnswer(
        @SerializedName("id")
        val questionId: String,
        @SerializedName("value")
        val answer: String,
        @SerializedName("flag")
        val flag: String,
        @SerializedName("response")
        val responses: List<String>,
        @SerializedName("responseType")
        val responseType: String

)
