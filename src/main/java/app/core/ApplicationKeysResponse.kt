/*
 * Gson-mapped server reply with a client secret, a success flag, error message and code, and a
 * list of application keys; it is marked Persistable.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class ApplicationKeysResponse(
    @SerializedName("clientSecret")
    var clientSecret: String? = null,

    @SerializedName("success")
    var success: Boolean = false,

    @SerializedName("errorMessage")
    var errorMessage: String? = null,

    @SerializedName("errorCode")
    var errorCode: String? = null,

    @SerializedName("applicationKeys")
    var applicationKeys: List<ApplicationKey>? = null

): Persistable
