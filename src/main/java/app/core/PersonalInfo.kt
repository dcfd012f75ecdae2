/*
 * Stores a traveller's personal details under a traveller id. These can be built straight from the
 * fields or copied from a PersonalProfile.
 */
package app.core

data class PersonalInfo (
    @JvmField
    val travellerId: Long,
    @JvmField
    var countryOfBirth: String?,
    @JvmField
    var residences: List<NameChangeRecord>,
    @JvmField
    var contact: PostalAddress,
    @JvmField
    var email: String,
    @JvmField
    var documentInfo: NotificationChannel2,
    @JvmField
    var travelHistory: List<PhoneNumber>,
        ) {
    /**
     * Copies the profile across field by field: alias becomes residences, address becomes contact,
     * contactMethod becomes documentInfo, and phone becomes travelHistory.
     */
    constructor(
        travellerId: Long,
        profile: PersonalProfile,
    ) : this(
        travellerId,
        profile.countryOfBirth,
        profile.alias,
        profile.address,
        profile.email,
        profile.contactMethod,
        profile.phone
    )
}
