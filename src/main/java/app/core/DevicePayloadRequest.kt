/*
 * Gson-mapped request body that pairs a device ID with a payload string.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class DevicePayloadRequest(
        @SerializedName("deviceId")
        val deviceId: String,
        @SerializedName("payload")
        val payload: String) : Entity
