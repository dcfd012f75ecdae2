/*
 * Converts a holder's visa status into VisaDetails, or returns null when the holder or its status
 * is null.
 */
package app.core

fun VisaStatusHolder?.toVisaDetails() : VisaDetails? {
    val v = this?.visaStatus ?: return null
    // The first entryStatus value, or null if the list is empty.
    val visaNumber = when {
        v.entryStatus.isNotEmpty() -> v.entryStatus[0]
        else -> null
    }
    return VisaDetails(
        v.visaStatus,
        visaNumber,
        v.familyName,
        v.givenName,
        v.tdNo,
        v.sex,
        v.dob,
        v.visaGrantNumber,
        v.entryStatus,
        )
}
