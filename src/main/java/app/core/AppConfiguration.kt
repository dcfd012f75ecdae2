/*
 * Holds one configuration entry mapped by Gson, each field bound to the JSON key of the same name;
 * every field except the numeric id may be null.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AppConfiguration(
    @SerializedName("configData")
    val configData: String?,
    @SerializedName("idAppConfiguration")
    val idAppConfiguration: Long,
    @SerializedName("configName")
    val configName: String?,
    @SerializedName("configValue")
    val configValue: String?,
    @SerializedName("configDescription")
    val configDescription: String?
) {
    /**
     * Lists all five fields in constructor order.
     */
    override fun toString() =
        "AppConfiguration(configData=${configData}, idAppConfiguration=${idAppConfiguration}, configName=${configName}, " +
                "configValue=${configValue}, configDescription=${configDescription})"
}
