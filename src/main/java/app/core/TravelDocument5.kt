/*
 * Data holder for one travel document: identity fields, MRZ text, chip data,
 * passive-authentication result, document type and source. No parameter has a default, so callers
 * must supply every value.
 */
package app.core

import aero.sita.sif.traveldocument.constant.TravelDocumentType

data class TravelDocument5(
    var id: Long,
    var active: Boolean,
    var updatedOn: Long,
    val documentNumber: String?,
    var givenName: String?,
    var familyName: String?,
    var middleName: String?,
    var dateOfBirth: String?,
    var placeOfBirth: String?,
    var gender: String?,
    var nationality: String?,
    var issuingState: String?,
    var expiryDate: String?,
    val machineReadableZone: String?,
    var personalNumber: String?,
    var issuingAuthority: String?,
    var signature: String?,
    var passiveAuthPassed: Boolean,
    var chipData: String?,
    var documentType: TravelDocumentType,
    var source: String?
)
