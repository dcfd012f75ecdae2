/*
 * Looks up country rule data held in CountryRules. The companion functions return rule lists, all
 * countries, or a country by calling prefix, and the instance method finds a location declaration
 * by its first value.
 */
package app.core

import javax.inject.Inject

open class DeclarationLookup @Inject constructor() {
    companion object {
        fun getDeclarations(id: CountryRuleKey): List<ValuePair> {
            return CountryRules.getRules(id)
        }

        fun getAllTypes(): List<CountryInfo> {
            return CountryRules.getCountries()
        }

        /**
         * Scans linearly, comparing itemId with callingPrefix. Returns the first matching country,
         * or null when none match.
         */
        fun findItemById(itemId: Int): CountryInfo? {
            for (item in CountryRules.getCountries()) {
                if (item.callingPrefix == itemId)
                    return item
            }
            return null
        }
    }

    /**
     * Returns the first LOCATION_DECLARATION pair whose first element equals value exactly, or
     * null.
     */
    fun findLocationDeclaration(value: String): ValuePair? {
        for (pair in CountryRules.getRules(CountryRuleKey.LOCATION_DECLARATION)) {
            if (pair.first == value)
                return pair
        }
        return null
    }
}
