package app.core

data class ProfileSnapshot(
    val snapshotId: Long = 0,
    val version: Long = 0,
) {
        /**
         * Body properties are outside the constructor, so equals, hashCode, copy and toString
         * ignore them.
         */
        var countryOfBirth: String? = null
        var email: String? = null
        var details: PostalAddress? = null
        var documentInfo: NotificationChannel2? = null
        var residences: List<NameChangeRecord> = emptyList()
        var travelHistory: List<PhoneNumber> = emptyList()
        var contactDetails: List<PersonDetails3> = emptyList()
}
