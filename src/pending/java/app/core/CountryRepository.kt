/*
 * Keeps country rule data in singleton state that lasts for the whole process. loadCountryData
 * parses one JSON string per CountryRuleKey and sends each key to its own store: national ID
 * codes, calling-code countries, chip-read countries, expiry-month limits, or sorted nationality
 * lists. Each store is read through a getter, and every getter returns an empty list until its key
 * has been loaded. A key whose JSON fails to parse is logged and skipped, and that key's earlier
 * data stays in place.
 */
package app.core

import aero.sita.mpclibrary.Nationality
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.util.EnumMap

object CountryRepository {
    /**
     * Only keys handled by the generic branch get an entry here, so NATIONAL_ID,
     * COUNTRY_CALLING_CODE, GEOLOCATION_CHIP_READ_MANDATORY and ISSUE_EXPIRY_DATE_MAX_MONTHS never
     * do.
     */
    private val map = EnumMap<CountryRuleKey, List<Nationality?>?>(CountryRuleKey::class.java)
    private var countries: List<Country>? = ArrayList()
    private var expiryMonthLimits: List<IssueDateRange>? = ArrayList()
    /**
     * These two lists are only appended to and never cleared, so loading NATIONAL_ID a second time
     * adds the codes again.
     */
    private val nationalIdEligibleCodes: MutableList<String> = ArrayList()
    private val nationalIdAllCodes: MutableList<String> = ArrayList()
    private var geolocationChipCountries: List<String> = ArrayList()

    /**
     * Load country rule data.
     * @param data Raw JSON data per rule key.
     */
    fun loadCountryData(data: EnumMap<CountryRuleKey, String>) {
        // Each entry is parsed inside its own try, so a bad entry is logged and does not stop the
        // entries after it; the list that map builds is thrown away.
        data.map { e ->
            try {
                when(e.key){
                    CountryRuleKey.NATIONAL_ID ->{
                    Gson().fromJson<LinkedTreeMap<String,Int>?>(
                        e.value,
                        object : TypeToken<LinkedTreeMap<String,Int>>() {}.getType())?.map{
                            // Only a value of exactly 1 marks a code eligible, while every code
                            // goes into the all list; for example {"AA":1,"BB":0} gives eligible
                            // [AA] and all [AA, BB].
                            if(it.value?.toInt()==1){
                                nationalIdEligibleCodes.add(it.key)
                            }
                        nationalIdAllCodes.add(it.key)
                     }
                    }

                    CountryRuleKey.COUNTRY_CALLING_CODE ->{
                        // If the JSON parses to null, the !! throws and the catch logs it; if "en"
                        // is missing, countries becomes null and getCountries returns an empty
                        // list.
                        countries = Gson().fromJson<LinkedTreeMap<String,List<Country>?>?>(
                            e.value,
                            object : TypeToken<LinkedTreeMap<String,List<Country>?>?>() {}.getType())!!["en"]}

                    CountryRuleKey.GEOLOCATION_CHIP_READ_MANDATORY -> {
                        // Replaces the whole list rather than adding to it.
                        geolocationChipCountries = Gson().fromJson<List<String>>(
                            e.value,
                            object : TypeToken<List<String>>() {}.getType()
                        )
                    }

                    else -> {
                        // Every other key uses the same shape, a language key mapped to code→value
                        // strings, and only the "en" map is read.
                        val rawData = Gson().fromJson<LinkedTreeMap<String, LinkedTreeMap<String, String>?>>(
                            e.value,
                            object : TypeToken<LinkedTreeMap<String, LinkedTreeMap<String?, String>?>?>() {}
                                .getType()
                        )

                        // x holds IssueDateRange items only for the expiry key and is Unit for
                        // anything else; for example "GB":"120" becomes IssueDateRange("GB", 120).
                        val x = when(e.key){
                            CountryRuleKey.ISSUE_EXPIRY_DATE_MAX_MONTHS ->{
                                val rep = rawData["en"]
                                rep?.entries?.map {
                                    // A value that is not a number throws here, which leaves
                                    // expiryMonthLimits as it was.
                                    val value = it.value.toInt()
                                    IssueDateRange(it.key,value)}?.toMutableList()
                            }
                            else -> {}
                        }

                        when(e.key){
                            CountryRuleKey.ISSUE_EXPIRY_DATE_MAX_MONTHS ->{
                                // An "en" map that is missing stores null here, and the getter
                                // turns that into an empty list.
                                expiryMonthLimits = x as List<IssueDateRange>?
                            }
                           else ->{
                               // English entries only, sorted by country name
                               map[e.key] = rawData["en"]?.entries?.map {Nationality(it.key,it.value) }?.sortedWith { a, b ->
                                   (when {
                                       // Equal names, including two nulls, compare as 0, and
                                       // because sortedWith is stable those entries keep their
                                       // JSON order.
                                       a.countryName == b.countryName -> 0
                                       // Entries with a null country name sort before all named
                                       // ones.
                                       a.countryName == null -> -1
                                       b.countryName == null -> 1
                                       else -> a.countryName.compareTo(b.countryName)
                                   })
                               }
                           }
                        }
                    }
                }

            }catch (ex:Exception){
                // When errorLogger is null, the failure is silently dropped.
                AppLogging.errorLogger?.logError(ex)
            }


        }
    }

    /**
     * Get Nationalities that conform a rule.
     * @param ruleKey Key to be found.
     * @return List<Nationality> that conform rule.
     */

    fun getNationalitiesFor(ruleKey:CountryRuleKey):List<Nationality?>?{
        // Keys that were never loaded give an empty list instead of null.
        return map[ruleKey]?:emptyList()
    }

    fun getExpiryMonthLimits():List<IssueDateRange?>?{
        return expiryMonthLimits ?: emptyList<IssueDateRange>()
    }

    /**
     * Returns country calling code data.
    */

    fun getCountries():List<Country?>{
        return countries ?: emptyList<Country>()
    }

    /**
     * Returns country codes that conform rule
     * @param eligibleOnly whether only the eligible codes are returned
     * @return List<String> with country codes
     */
    fun getNationalIdCodes(eligibleOnly:Boolean):List<String> {
        // The backing lists are returned directly, so callers see any codes added by later loads.
        return when(eligibleOnly){
            true -> {nationalIdEligibleCodes}
            false -> {nationalIdAllCodes}
        }
    }

    /**
     * Empty until GEOLOCATION_CHIP_READ_MANDATORY has been loaded.
     */
    fun getGeolocationChipCountries():List<String> {
        return geolocationChipCountries
    }

}
