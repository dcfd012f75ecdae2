/*
 * Gson-mapped payload that pairs identifying strings (keys cid, uid, name, ver, locale) with one
 * nested SubmissionData under the submission key.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ApplicationRequest(
    // Client Id
    @SerializedName("cid") val clientId: String,
    // User ID
    @SerializedName("uid") val userId: String,
    // Application Name
    @SerializedName("name") val applicationName: String,
    // Version
    @SerializedName("ver") val version: String,
    // Locale
    @SerializedName("locale") val locale: String,

    @SerializedName("submission") val submission: SubmissionData
)
