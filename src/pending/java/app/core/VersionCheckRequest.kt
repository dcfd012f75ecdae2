/*
 * Gson payload naming the app, its current version and OS; every field defaults to null.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class VersionCheckRequest(
    @SerializedName("appID")
    var appID: String? = null,

    @SerializedName("currentVersion")
    var currentVersion: String? = null,

    @SerializedName("os")
    var os: String? = null
) : TravelDocumentResult
