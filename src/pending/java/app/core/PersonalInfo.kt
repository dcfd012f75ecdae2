package app.core

data class PersonalInfo (
    val travellerId: Long,
    var countryOfBirth: String?,
    var residences: List<NameChangeRecord>,
    var contact: PostalAddress,
    var email: String,
    var documentInfo: NotificationChannel2,
    var travelHistory: List<PhoneNumber>,
        ) {
    /**
     * Maps fields by position: alias fills residences, contactMethod fills documentInfo, and phone
     * fills travelHistory.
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
