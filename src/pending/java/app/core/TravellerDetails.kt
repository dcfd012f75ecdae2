/*
 * Holds a traveller's profile keyed by travellerId. Every field except the id can be reassigned,
 * and only countryOfBirth may be null.
 */
package app.core

import aero.sita.android.tam.traveller.model.ContactMethod

data class TravellerDetails(
    val travellerId: Long,
    var countryOfBirth: String?,
    var documents: List<NameRecord>,
    var residence: PostalAddress,
    var email: String,
    var contactMethod: ContactMethod,
    var contacts: List<PhoneNumber>
) {
    /**
     * Copies from PersonalInfo: aliases fill documents, address fills residence and phones fill
     * contacts, while the other fields keep their names.
     */
    constructor(travellerId: Long, personalInfo: PersonalInfo): this(
            travellerId = travellerId,
            countryOfBirth = personalInfo.countryOfBirth,
            documents = personalInfo.aliases,
            residence = personalInfo.address,
            email = personalInfo.email,
            contactMethod = personalInfo.contactMethod,
            contacts = personalInfo.phones
    )

    override fun toString() =
        "gC(h=${travellerId}, d=${countryOfBirth}, c=${documents}, b=${residence}, a=${email}, " +
                "e=${contactMethod}, f=${contacts})"
}
