/*
 * Holds one answered question, sent through Gson as "id", "value" and "response".
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Question (
    @SerializedName("id")
    val questionId: QuestionId,
    @SerializedName("value")
    val answer: String,
    @SerializedName("response")
    val response: List<String>
)
