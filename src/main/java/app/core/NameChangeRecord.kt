/*
 * Gson-mapped record of four non-null strings; @JvmField makes each a public Java field with no
 * getter.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class NameChangeRecord(
    // Required Fields
    @SerializedName("givenNames")
    @JvmField val givenNames: String,

    @SerializedName("familyName")
    @JvmField val familyName: String,

    @SerializedName("sex")
    @JvmField val sex: String,

    @SerializedName("reason")
    @JvmField val reason: String

)
