/*
 * Gson maps this server response carrying a list of AppConfiguration entries, success and
 * authorised flags, a client id and an error message.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key missing from the JSON stays null; the JSON
 * key "authorisedAPI" fills authorised.
 */
data class AppConfigResponse(
    @SerializedName("appConfigs")
    var appConfigs : List<AppConfiguration>? = null,
    @SerializedName("success")
    var success : Boolean? = null,
    @SerializedName("authorisedAPI")
    var authorised : Boolean? = null,
    @SerializedName("cid")
    var clientId: String? = null,
    @SerializedName("errorMessage")
    var errorMessage : String? = null
) : Entity
