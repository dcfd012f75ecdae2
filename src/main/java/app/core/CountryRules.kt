/*
 * Keeps country rule data in process-wide state: load parses one JSON string per CountryRuleKey,
 * and the getters read what it stored. The key decides the parser. NATIONAL_ID fills two ID-type
 * lists, and COUNTRY_CALLING_CODE and GEOLOCATION_CHIP_READ_MANDATORY replace the country and
 * chip-read lists. ISSUE_EXPIRY_DATE_MAX_MONTHS builds IssueDateRange entries, and every other key
 * is stored as a sorted ValuePair list in rulesByKey. Until load has set a value, each getter
 * returns an empty list, so load must run before rules are read.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.util.EnumMap

object CountryRules {

    /**
     * Filled only by the general branch of load; a key that was never loaded, or whose "en" entry
     * was missing, reads as empty through getRules.
     */
    private var rulesByKey = EnumMap<CountryRuleKey, List<ValuePair>?>(CountryRuleKey::class.java)
    private var countries: List<CountryInfo>? = ArrayList()
    private var expiryMonthRules: List<IssueDateRange>? = ArrayList()
    /**
     * nationalIdTypes receives keys whose flag is 1, while otherIdTypes receives every key of the
     * same map, national ones included.
     */
    private var nationalIdTypes: MutableList<String> = ArrayList()
    private var otherIdTypes = mutableListOf<String>()
    private var chipReadCountries: List<String> = ArrayList()

    // Parses the JSON configuration of each rule key; a key that fails to parse is reported and skipped.
    @JvmStatic
    fun load(rules: EnumMap<CountryRuleKey, String>) {
        for ((key, value) in rules) {
            try {
                when (key) {
                    CountryRuleKey.NATIONAL_ID -> {
                        val gson = Gson()
                        val typeToken = object : TypeToken<LinkedTreeMap<String, Int>>() {}.type
                        gson.fromJson<LinkedTreeMap<String, Int>>(value, typeToken)?.let {
                            // Example: {"P":1,"X":0} adds P to both lists and X only to
                            // otherIdTypes.
                            it.map { item ->
                                if (item.value == 1) {
                                    nationalIdTypes.add(item.key)
                                }
                                otherIdTypes.add(item.key)
                            }
                        }
                    }
                    CountryRuleKey.COUNTRY_CALLING_CODE -> {
                        val gson = Gson()
                        val typeToken = object : TypeToken<LinkedTreeMap<String, List<CountryInfo>>>() {}.type
                        // Only the list under "en" is kept; if that entry is absent countries
                        // becomes null and getCountries returns empty, while a null parse result
                        // throws and is reported.
                        countries = gson.fromJson<LinkedTreeMap<String, List<CountryInfo>>>(value, typeToken)!!["en"]
                    }
                    CountryRuleKey.GEOLOCATION_CHIP_READ_MANDATORY -> {
                        val gson = Gson()
                        val typeToken = object : TypeToken<List<String>>() {}.type
                        chipReadCountries = gson.fromJson(value, typeToken) as List<String>
                    }
                    else -> {
                        val gson = Gson()
                        val typeToken = object : TypeToken<LinkedTreeMap<String, LinkedTreeMap<String, String>>>() {}.type
                        // Expects an object keyed by language whose values are string-to-string
                        // maps; only the "en" entry is read below.
                        val model = gson.fromJson<LinkedTreeMap<String, LinkedTreeMap<String, String>>>(value, typeToken)
                        when (key) {
                            CountryRuleKey.ISSUE_EXPIRY_DATE_MAX_MONTHS -> {
                                expiryMonthRules = model!!["en"]?.map {
                                    // A value that is not an integer makes toInt throw, so the
                                    // whole key is reported and expiryMonthRules keeps its earlier
                                    // content.
                                    IssueDateRange(it.key, it.value.toInt())
                                }
                            }
                            else -> {
                                rulesByKey[key] = model!!["en"]?.map {
                                    ValuePair(it.key, it.value)
                                }?.sortedWith { a, b ->
                                    when {
                                        // Orders entries by value: null values come first, then
                                        // ascending string order, and identical references compare
                                        // equal. Example: values "b", null, "a" end up as null,
                                        // "a", "b".
                                        a.second === b.second -> 0
                                        a.second == null -> -1
                                        b.second == null -> 1
                                        else -> a.second!!.compareTo(b.second!!)
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // When no delegate is set the error is dropped; either way the loop moves on to
                // the next key.
                ReporterDelegate.delegate?.onError(ex)
            }
        }
    }

    @JvmStatic
    fun getRules(key: CountryRuleKey): List<ValuePair> {
        return rulesByKey[key] ?: emptyList()
    }

    @JvmStatic
    fun getExpiryMonthRules(): List<IssueDateRange> {
        return expiryMonthRules ?: emptyList()
    }

    @JvmStatic
    fun getCountries(): List<CountryInfo> {
        return countries ?: emptyList()
    }

    @JvmStatic
    fun getNationalIds(nationalOnly: Boolean): List<String> {
        // true gives only types flagged 1; false gives every type from the NATIONAL_ID map.
        return when (nationalOnly) {
            true -> nationalIdTypes
            false -> otherIdTypes
        }
    }

    @JvmStatic
    fun getChipReadCountries(): List<String> {
        return chipReadCountries
    }
}
