/*
 * Serializable passport record in which documentId can be reassigned and nationality, birth date
 * and chip-read flag may be null.
 */
package app.core

import java.io.Serializable

data class Passport(
    var documentId: Long?,
    val countryName: String,
    val expiryDate: String,
    val nationalityCode: String?,
    val dateOfBirth: String?,
    val successChipRead: Boolean?
) : Serializable
