/*
 * Gson-mapped request body with a user type and a list of application UIDs under one JSON key.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class UserApplicationsRequest(
    @SerializedName("userType")
    val userType: UserType,
    @SerializedName("applicationUID")
    val applicationUids: List<String>
)
