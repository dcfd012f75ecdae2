/*
 * Holds a versioned copy of profile details, with every detail field optional or empty by default.
 */
package app.core

data class ProfileSnapshot(
    @JvmField
    val snapshotId: Long = 0,
    @JvmField
    val version: Long = 0,
) {
        /**
         * These fields sit outside the constructor, so the data class equals, hashCode, copy and
         * toString use only snapshotId and version.
         */
        @JvmField
        var countryOfBirth: String? = null
        @JvmField
        var email: String? = null
        @JvmField
        var details: PostalAddress? = null
        @JvmField
        var documentInfo: NotificationChannel2? = null
        @JvmField
        var residences: List<NameChangeRecord> = emptyList()
        @JvmField
        var travelHistory: List<PhoneNumber> = emptyList()
        @JvmField
        var contactDetails: List<PersonDetails3> = emptyList()
}
