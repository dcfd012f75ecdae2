/*
 * Gson-mapped update details: the action, the latest version and the upgrade text, all nullable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class UpdateInfo(
    @SerializedName("action")
    var action: UpdateAction? = null,
    @SerializedName("latestVersion")
    var latestVersion: String? = null,
    @SerializedName("upgradeText")
    var upgradeText: String? = null
)
