/*
 * Holds the fields read from a travel document's machine-readable zone, along with the raw MRZ
 * line they came from.
 */
package app.core

/**
 * Every nullable field defaults to an empty string, and rawMrzLine cannot be null.
 */
data class TravelDocument3(
    var documentType: String?="",
    val documentNumber: String?="",
    val issuingCountry: String?="",
    val nationality: String?="",
    val surname: String?="",
    var givenNames: String?="",
    val dateOfBirth: String?="",
    val sex: String?="",
    val expiryDate: String?="",
    val personalNumber: String?="",
    var optionalData: String?="",
    var authority: String?="",
    var checkDigit: String?="",
    val compositeCheckDigit: String?="",
    val rawMrzLine: String = "",
)
