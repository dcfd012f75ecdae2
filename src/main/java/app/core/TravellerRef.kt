/*
 * Identifies a traveller within a session by two ids and carries mutable profile data beside them.
 * Equality and hashing read only the two ids, so refs with different profile data still compare
 * equal.
 */
package app.core

import aero.sita.android.tam.traveller.model.ContactMethod

class TravellerRef(
    val travellerId: Long = 0,
    val sessionId: Long = 0
) {
    var countryOfBirth: String? = null
    var email: String? = null
    var contactMethod: ContactMethod? = null
    var residence: PostalAddress? = null
    var documents: List<NameRecord> = emptyList()
    var contacts: List<PhoneNumber> = emptyList()
    var visas: List<PassportDetails> = emptyList()

    override fun toString() = "gB(b=${travellerId}, j=${sessionId})"

    /**
     * Combines both id hashes by 31; for example, ids 1 and 2 give 1*31+2=33.
     */
    override fun hashCode(): Int =
        travellerId.hashCode() * 31 + sessionId.hashCode()

    /**
     * Never compares profile fields, keeping equals consistent with hashCode.
     */
    override fun equals(other: Any?) = when {
        other === this -> true
        other !is TravellerRef -> false
        else ->
            (travellerId == other.travellerId) &&
                    (sessionId == other.sessionId)
    }
}
