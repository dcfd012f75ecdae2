/*
 * Gson-mapped liveness result, with a helper that recognises the two liveness labels.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class LivenessResult(
    @SerializedName("image")
    val image: String,
    @SerializedName("score")
    val score: String?,
    @SerializedName("scoreFrr")
    val scoreFrr: Double?,
    @SerializedName("isCompliant")
    val isCompliant: Boolean?,
    @SerializedName("faceMetrics")
    val faceMetrics: String?,
    @SerializedName("workflow")
    val workflow: String?,
    @SerializedName("decision")
    val decision: String?
) {

    companion object{
        @JvmStatic
        fun isLiveResult(string: String?):Boolean{
            // Case-sensitive match: only "LIVE" or "SPOOF" give true, and null gives false.
            return string != null && ( string == "LIVE" || string =="SPOOF")
        }

    }

}
