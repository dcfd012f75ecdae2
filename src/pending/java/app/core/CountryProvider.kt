/*
 * Looks up nationalities and carrier countries held by CountryRepository, by country code or
 * calling prefix.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import javax.inject.Inject

open class CountryProvider
@Inject
constructor() {
  // Searches only the LOCATION_DECLARATION list; exact, case-sensitive match, null when nothing
  // matches.
  fun findNationalityByCode(countryCode: String): Nationality? {
    return getNationalities(CountryRuleKey.LOCATION_DECLARATION).find {
      it.countryCode == countryCode
    }
  }

  companion object {
    @JvmStatic
    fun getNationalities(ruleKey: CountryRuleKey): List<Nationality> {
      return CountryRepository.getNationalitiesFor(ruleKey)
    }

    @JvmStatic fun getCarriers(): List<Country> = CountryRepository.getCountries()

    @JvmStatic
    fun findCarrierById(callingPrefix: Int): Country? {
      // First match wins if prefixes repeat; null when none matches.
      return getCarriers().find { it.callingPrefix == callingPrefix }
    }
  }
}
