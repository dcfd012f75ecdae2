package app.core

import com.google.gson.annotations.SerializedName

/**
 * A set of identifiable claims the end user has about themselves.
 *
 * @param countryOfBirth Country of birth.
 * @param alias Associated [NameChangeRecord] information.
 * @param address The address the end user claims.
 * @param email The email the end user has supplied.
 * @param contactMethod The notification channel for contacting the end user.
 * @param phone The phone numbers the end user has supplied.
 */
data class PersonalProfile(
    @SerializedName(value = "countryOfBirth") val countryOfBirth: String?,
    @SerializedName(value = "alias") val alias: List<NameChangeRecord>,
    @SerializedName(value = "address") val address: PostalAddress,
    @SerializedName(value = "email") val email: String,
    @SerializedName(value = "contactMethod") val contactMethod: NotificationChannel2,
    @SerializedName(value = "phone") val phone: List<PhoneNumber>
) {

    /**
     * The output lists every claim, the email and phone numbers included, under the property
     * names.
     */
    override fun toString(): String {
        return "PersonalProfile(countryOfBirth=$countryOfBirth, alias=$alias, address=$address, email=$email, contactMethod=$contactMethod, phone=$phone)"
    }
}
