/*
 * Immutable value holder for one passport's fields. Every text field is a nullable String that
 * defaults to an empty string, except reference, which is non-null; id defaults to 0.
 */
package app.core

data class PassportDetails(
        val id: Long = 0,
        val givenName: String? = "",
        val surname:String? = "",
        val birthPlace: String? = "",
        val nationality: String? = "",
        val sex: String? = "",
        val issueDate:String? = "",
        val expiryDate: String? = "",
        val issuingAuthority: String? = "",
        val documentNumber: String? = "",
        val personalNumber: String? = "",
        val dateOfBirth: String? = "",
        val machineLine1: String? = "",
        val machineLine2: String? = "",
        val remarks: String? = "",
        val reference:String = ""
)
