/*
 * Carries an app version with its first-install and last-update values, all as nullable strings
 * read by Gson.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AppVersionInfo2(
        @SerializedName("version") val version: String?,
        @SerializedName("firstInstallOn") val firstInstallOn: String?,
        @SerializedName("lastUpdateOn") val lastUpdateOn: String?
)
