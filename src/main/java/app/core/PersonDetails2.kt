/*
 * Gson maps these identity details of one traveller from JSON keys such as "tdNo" and "dob".
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * All fields are non-null Strings, and the date of birth stays as raw text.
 */
data class PersonDetails2(
    @SerializedName("tdNo")
    val travelDocumentNumber: String,
    @SerializedName("givenNames")
    val givenNames: String,
    @SerializedName("familyName")
    val familyName: String,
    @SerializedName("nationality")
    val nationality: String,
    @SerializedName("dob")
    val dateOfBirth: String,
    @SerializedName("sex")
    val sex: String
)
