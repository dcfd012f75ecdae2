/*
 * Request body that blocks one device ID; platform defaults to ANDROID unless given.
 */
package aero.sita.android.bsh.common.model

import com.google.gson.annotations.SerializedName

data class BlockDeviceIDRequest(
    @SerializedName("platform")
    val platform: Platform = Platform.ANDROID,
    @SerializedName("deviceId")
    val deviceId: String
)
