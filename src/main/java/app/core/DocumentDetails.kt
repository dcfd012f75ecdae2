/*
 * Holds the fields read from one identity document, all as strings. Every field defaults to an
 * empty string when left out. All fields except optionalData may also be null. documentType,
 * dateOfBirth, validFrom, authority and documentCode are vars and can be changed after
 * construction. equals and hashCode take in all fifteen fields in the same order, so the two stay
 * consistent.
 */
package app.core

class DocumentDetails(
    var documentType: String? = "",
    val number: String? = "",
    val givenNames: String? = "",
    val surname: String? = "",
    val nationality: String? = "",
    var dateOfBirth: String? = "",
    val placeOfBirth: String? = "",
    val issueDate: String? = "",
    val issuePlace: String? = "",
    val sex: String? = "",
    var validFrom: String? = "",
    var authority: String? = "",
    var documentCode: String? = "",
    val personalNumber: String? = "",
    val optionalData: String = ""
) {
    /**
     * The output includes every field.
     */
    override fun toString(): String {
        return "DocumentDetails(documentType=" + this.documentType + ", number=" + this.number + ", givenNames=" + this.givenNames + ", surname=" + this.surname + ", nationality=" + this.nationality + ", dateOfBirth=" + this.dateOfBirth + ", placeOfBirth=" + this.placeOfBirth + ", issueDate=" + this.issueDate + ", issuePlace=" + this.issuePlace + ", sex=" + this.sex + ", validFrom=" + this.validFrom + ", authority=" + this.authority + ", documentCode=" + this.documentCode + ", personalNumber=" + this.personalNumber + ", optionalData=" + this.optionalData + ")"
    }

    override fun hashCode(): Int {
        // A null field adds 0, and so does an empty string, because "".hashCode() is 0. A field
        // set to null and the same field left at its "" default therefore hash alike, but equals
        // still tells them apart.
        var res = this.documentType?.hashCode() ?: 0
        res = res * 31 + (this.number?.hashCode() ?: 0)
        res = res * 31 + (this.givenNames?.hashCode() ?: 0)
        res = res * 31 + (this.surname?.hashCode() ?: 0)
        res = res * 31 + (this.nationality?.hashCode() ?: 0)
        res = res * 31 + (this.dateOfBirth?.hashCode() ?: 0)
        res = res * 31 + (this.placeOfBirth?.hashCode() ?: 0)
        res = res * 31 + (this.issueDate?.hashCode() ?: 0)
        res = res * 31 + (this.issuePlace?.hashCode() ?: 0)
        res = res * 31 + (this.sex?.hashCode() ?: 0)
        res = res * 31 + (this.validFrom?.hashCode() ?: 0)
        res = res * 31 + (this.authority?.hashCode() ?: 0)
        res = res * 31 + (this.documentCode?.hashCode() ?: 0)
        res = res * 31 + (this.personalNumber?.hashCode() ?: 0)
        // optionalData is non-null, so it is hashed with no null check.
        return res * 31 + this.optionalData.hashCode()
    }

    /**
     * Changing one of the var fields changes both equality and the hash. A changed instance no
     * longer matches its old entry in a hash-based collection.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is DocumentDetails) {
                if (!(this.documentType == other.documentType && this.number == other.number && this.givenNames == other.givenNames && this.surname == other.surname && this.nationality == other.nationality && this.dateOfBirth == other.dateOfBirth && this.placeOfBirth == other.placeOfBirth && this.issueDate == other.issueDate && this.issuePlace == other.issuePlace && this.sex == other.sex && this.validFrom == other.validFrom && this.authority == other.authority && this.documentCode == other.documentCode && this.personalNumber == other.personalNumber && this.optionalData == other.optionalData)
                ) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }
}
