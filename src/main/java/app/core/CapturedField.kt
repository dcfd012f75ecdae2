/*
 * One captured field with key, type, value, workflow and capture time, plus optional metrics
 * nested as a Metrics object.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class CapturedField(
    @SerializedName("key")
    val key: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: String?,
    @SerializedName("workflow")
    val workflow: String?,
    @SerializedName("capturedOn")
    val capturedOn: String?,
    @SerializedName("metrics")
    val metrics: Metrics?
)
