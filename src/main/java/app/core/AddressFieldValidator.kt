package app.core

/** The checks of the address form's fields. */
interface AddressValidator {
    fun isValidCountry(country: String?): Boolean
    fun isValidCity(city: String): Boolean
    fun isValidRegion(region: String): Boolean
    fun isValidPostcode(postcode: String): Boolean
    fun isValidStreet(street: String): Boolean
}

/**
 * City and region follow the name rules, the street the longer postal-address rules; a postcode
 * is letters, digits, spaces and dashes; any chosen country passes.
 */
class AddressFieldValidator(private val rules: ValidationRules) : AddressValidator {
    override fun isValidCountry(country: String?) = !country.isNullOrBlank()
    override fun isValidCity(city: String) = rules.checkName(city)
    override fun isValidRegion(region: String) = rules.checkName(region)
    override fun isValidPostcode(postcode: String) = postcode.isNotBlank() && postcode.trim().matches(Regex("[A-Za-z0-9 -]{1,10}"))
    override fun isValidStreet(street: String) = rules.checkPostal(street)
}
