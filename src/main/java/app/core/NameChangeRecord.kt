package app.core

import com.google.gson.annotations.SerializedName

/**
 * All four fields are marked required. They are declared non-null but are not validated on
 * deserialization.
 */
data class NameChangeRecord(
    // Required Fields
    @SerializedName("givenNames")
    val givenNames: String,

    @SerializedName("familyName")
    val familyName: String,

    @SerializedName("sex")
    val sex: String,

    @SerializedName("reason")
    val reason: String

)
