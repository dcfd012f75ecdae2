/*
 * Gson maps this configuration entry holding a name, a value, a description and an extra data
 * string.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * configId is a non-null Long that defaults to 0.
 */
data class AppConfig2(
    @SerializedName("configData")
    var configData : String? = null,
    @SerializedName("idAppConfiguration")
    var configId : Long = 0,
    @SerializedName("configName")
    var configName : String? = null,
    @SerializedName("configValue")
    var configValue : String? = null,
    @SerializedName("configDescription")
    var configDescription : String? = null

)
