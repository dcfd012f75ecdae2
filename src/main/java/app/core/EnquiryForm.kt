package app.core

import com.google.gson.annotations.SerializedName

/**
 * Form submitted through the app
 */
data class EnquiryForm(
    @SerializedName("dateOfBirth")
    val dateOfBirth: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("givenName")
    val givenName: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("nationality")
    val nationality: String?,
    @SerializedName("passportNumber")
    val passportNumber: String?,
    @SerializedName("typeOfEnquiry")
    val typeOfEnquiry: String?,
    @SerializedName("submissionDateTime")
    val submissionDateTime: String?,
    @SerializedName("device")
    val device: DeviceInfo2?
) : Entity {
    /**
     * Prints all nine fields in constructor order, as the data-class default does; device prints
     * through its own toString.
     */
    override fun toString() =
        "EnquiryForm(dateOfBirth=${dateOfBirth}, email=${email}, givenName=${givenName}, message=${message}, " +
                "nationality=${nationality}, passportNumber=${passportNumber}, typeOfEnquiry=${typeOfEnquiry}, " +
                "submissionDateTime=${submissionDateTime}, device=${device})"
}
