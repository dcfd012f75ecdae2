/*
 * Carries cid, uid, name, ver and locale strings, all declared non-null, together with one
 * submission parsed as a Form.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class Envelope(
    @SerializedName("cid")
    val cid: String,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("ver")
    val ver: String,
    @SerializedName("locale")
    val locale: String,
    // submission subtree is stored in the Form structure
    @SerializedName("submission")
    val submission: Form
)
