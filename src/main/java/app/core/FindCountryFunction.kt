/*
 * Picks the first country whose iso2Code matches the place's nationality, ignoring case. A null
 * place or nationality is compared as an empty string.
 */
package app.core

object FindCountryFunction : (List<CountryInfo>, PassengerInfo?) -> CountryInfo? {

    override fun invoke(item1: List<CountryInfo>, item2: PassengerInfo?): CountryInfo? = findCountry(item1, item2)

    private fun findCountry(countries: List<CountryInfo>, place: PassengerInfo?): CountryInfo? = countries.find {

        val value = place?.nationality.orEmpty()

        it.iso2Code.equals(value, ignoreCase = true)
    }
}
