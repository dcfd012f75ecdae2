/*
 * Gson-mapped payload giving an app identifier and its current version, with the OS defaulting to
 * Android.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class AppVersionInfo(
    @SerializedName("appID")
    val appId: String,
    @SerializedName("currentVersion")
    val currentVersion: String,
    @SerializedName("os")
    val operatingSystem: String = "Android"
) : Entity
