/*
 * Ignores both statuses and returns the first travel document's issuedOn, or null.
 */
package app.core

object VisaStatusTextCombiner {

    fun visaStatusText(biometricsStatus: Unit?, faceVerificationStatus: Unit?, traveller: TravellerRecord): String? {
        return traveller.firstTravelDocument?.issuedOn
    }

}
