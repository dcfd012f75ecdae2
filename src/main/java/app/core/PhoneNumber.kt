package app.core

import com.google.gson.annotations.SerializedName

/**
 * A phone number put together from a country code and number.
 *
 * @param countryCode The country code
 * @param number The phone number
 * @param type The type of phone number that is provided
 * @param areaCode The area code, if any
 */
data class PhoneNumber(
    @SerializedName(value = "countryCode") val countryCode: String,
    @SerializedName(value = "number") val number: String,
    @SerializedName(value = "type") val type: PhoneType = PhoneType.HOME,
    @SerializedName(value = "areaCode") val areaCode: String? = null
) {

    /**
     * Returns a new instance; the receiver is unchanged because every property is val.
     */
    fun withCountryCode(countryCode: String): PhoneNumber {
        return copy(countryCode = countryCode)
    }

    override fun toString(): String {
        return "PhoneNumber(countryCode=$countryCode, number=$number, type=$type, areaCode=$areaCode)"
    }
}
