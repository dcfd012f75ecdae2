/*
 * Gson-mapped record of an app's version and its first-install and last-update dates.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AppInstallInfo (
    @SerializedName("version")val version:String?,
    @SerializedName("firstInstallOn") val firstInstallOn:String?,
    @SerializedName("lastUpdateOn") val lastUpdateOn: String?,
)
