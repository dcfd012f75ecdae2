/*
 * Pairs a required UserType with a required list of application UIDs, bound to the Gson keys
 * userType and applicationUID.
 */
package app.core

import aero.sita.android.network.api.model.payment.UserType

import com.google.gson.annotations.SerializedName

data class UserApplicationLink(
    @SerializedName("userType")
    val userType: UserType,
    @SerializedName("applicationUID")
    val applicationUID: List<String>
) {
    override fun toString() = "fz(userType=${userType}, applicationUID=${applicationUID})"
}
