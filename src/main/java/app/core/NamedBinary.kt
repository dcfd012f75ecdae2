/*
 * Gson-mapped pair of a name and its binary string, with value equality over both fields.
 */
package app.core

import com.google.gson.annotations.SerializedName

class NamedBinary(

    @SerializedName("name")
    val name: String?,

    @SerializedName("binary")
    val binaryData: String?

) {

    override fun toString(): String {
        return "NamedBinary(name=$name, binaryData=$binaryData)"
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null reference gives 0, so null fields still hash. equals
        // compares the same two fields, which keeps the two methods consistent.
        var result = name.hashCode()
        result = 31 * result + binaryData.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this===other) {
            return true
        } else if (other !is NamedBinary) {
            return false
        } else {
            if (name != other.name) {
                return false
            } else if (binaryData!= other.binaryData) {
                return false
            }
        }
        return true
    }
}
