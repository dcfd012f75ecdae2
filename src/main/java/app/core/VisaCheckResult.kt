/*
 * Gson-mapped visa check for one document holder: document number, names, birth date, sex, a
 * DocumentStatus, an eligibility flag, a grant number, entry statuses and the remaining service
 * period. All ten fields are nullable and default to null, so keys missing from the JSON stay
 * null. Equality, hash and string form cover all ten fields.
 */
package app.core

import com.google.gson.annotations.SerializedName

class VisaCheckResult {

    @SerializedName("tdNo")
    val tdNo:String? = null

    @SerializedName("givenNames")
    val givenNames:String? = null

    @SerializedName("familyName")
    val familyName:String ?=null

    @SerializedName("dob")
    val dob:String? =null

    @SerializedName("sex")
    val sex:String? = null

    @SerializedName("visaStatus")
    val visaStatus: DocumentStatus?=null

    /**
     * Nullable Boolean, so callers must tell null apart from false rather than use it directly as
     * a condition.
     */
    @SerializedName("isEligible")
    val isEligible:Boolean? =null

    @SerializedName("visaGrantNumber")
    val visaGrantNumber:String? = null

    /**
     * Kept as raw strings in the order the JSON lists them.
     */
    @SerializedName("entryStatus")
    val entryStatus:List<String>? = null

    /**
     * Held as text and not parsed into a number or duration here.
     */
    @SerializedName("remainingServicePeriod")
    val remainingServicePeriod: String? = null

    override fun toString(): String {
        return "VisaCheckResult(tdNo=$tdNo, givenNames=$givenNames, familyName=$familyName, dob=$dob, sex=$sex, visaStatus=$visaStatus, isEligible=$isEligible, visaGrantNumber=$visaGrantNumber, entryStatus=$entryStatus, remainingServicePeriod=$remainingServicePeriod)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VisaCheckResult

        if (tdNo != other.tdNo) return false
        if (givenNames != other.givenNames) return false
        if (familyName != other.familyName) return false
        if (dob != other.dob) return false
        if (sex != other.sex) return false
        if (visaStatus != other.visaStatus) return false
        if (isEligible != other.isEligible) return false
        if (visaGrantNumber != other.visaGrantNumber) return false
        // Lists compare element by element in order, so the same entries in a different order are
        // unequal.
        if (entryStatus != other.entryStatus) return false
        if (remainingServicePeriod != other.remainingServicePeriod) return false

        return true
    }

    /**
     * Folds all ten field hashes in declaration order with the multiplier 31, counting a null as
     * 0. The fields hashed must stay the same set that equals compares, so that equal objects hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = tdNo?.hashCode() ?: 0
        result = 31 * result + (givenNames?.hashCode() ?: 0)
        result = 31 * result + (familyName?.hashCode() ?: 0)
        result = 31 * result + (dob?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        result = 31 * result + (visaStatus?.hashCode() ?: 0)
        result = 31 * result + (isEligible?.hashCode() ?: 0)
        result = 31 * result + (visaGrantNumber?.hashCode() ?: 0)
        result = 31 * result + (entryStatus?.hashCode() ?: 0)
        result = 31 * result + (remainingServicePeriod?.hashCode() ?: 0)
        return result
    }

}
