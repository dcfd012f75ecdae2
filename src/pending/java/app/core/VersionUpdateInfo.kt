/*
 * Gson model of a version check result: required action, latest version and upgrade text, all
 * nullable.
 */
package app.core

import aero.sita.android.network.api.model.version.Action
import com.google.gson.annotations.SerializedName

data class VersionUpdateInfo(
    @SerializedName("action") var action: Action? = null,
    @SerializedName("latestVersion") var latestVersion: String? = null,
    @SerializedName("upgradeText") var upgradeText: String? = null
)
