/*
 * Serializable bundle of a traveller's identity, contact details, photo, aliases, passports and
 * linked record.
 */
package app.core

import android.graphics.Bitmap
import java.io.Serializable

/**
 * Only travellerId, name and dateOfBirth have no defaults. Every field stays mutable after
 * construction.
 */
data class TravellerProfile(
    var travellerId: Long,
    var name: String,
    var dateOfBirth: String,
    var countryOfBirth: String? = null,
    var address: String? = null,
    var mobilePhone: String? = null,
    var homePhone: String? = null,
    var officePhone: String? = null,
    var email: String? = null,
    var photo: Bitmap? = null,
    var aliases: List<PersonDetails> = emptyList(),
    var primaryPassport: Passport? = null,
    var otherPassports: List<Passport>? = null,
    var traveller: TravellerRecord? = null
) : Serializable
