/*
 * Keeps one shared list of countries parsed from the raw countries resource and sorted by name,
 * and answers lookups between ISO3 codes, names and abbreviations. getInstance creates the
 * instance lazily and reloads whenever the list is empty, so a failed parse is tried again on
 * every later call. The static name and code lookups search this list first, then fall back to the
 * FormConfigUtil top-country and nationality LookupItem lists. They return the first
 * case-insensitive match, or null.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CountryRepository {
    private static CountryRepository instance;
    ArrayList<Country> countries = new ArrayList<>();

    /**
     * The list is loaded when null or empty, not only on creation; loadCountries leaves an empty
     * list on failure, so the next call reads the resource again.
     */
    public static CountryRepository getInstance() {
        if (instance == null) {
            instance = new CountryRepository();
        }
        if (instance.countries == null || instance.countries.isEmpty()) {
            instance.loadCountries();
        }
        return instance;
    }

    private void loadCountries() {
        try {
            // Depends on BookingSession.context being set before the first getInstance call.
            String t = CommonUtils.readStreamToString(BookingSession.context.getResources().openRawResource(R.raw.countries));
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<Country>>() {
            }.getType();
            countries = gson.fromJson(t, collectionType);
            // Sorts with Country.compareTo, that is by Name.
            Collections.sort(countries);
        } catch (Exception e) {
            e.getMessage();
        }
        // Gson returns null for empty input, and Collections.sort(null) then throws into the
        // catch, so this check keeps countries non-null after every load.
        if (countries == null) {
            countries = new ArrayList<>();
        }
    }

    /**
     * Returns the matched country's abbreviation in lower case, for example "AB" becomes "ab". It
     * returns "" when no country matches or the abbreviation is empty.
     */
    public static String getAbbreviation(String iso) {
        String res = "";
        Country country = getInstance().findByIso3(iso);
        if (country != null && CommonUtils.isNotEmpty(country.Abbreviation)) {
            res = country.Abbreviation.toLowerCase();
        }
        return res;
    }

    /**
     * A null iso returns null at once. Otherwise the match order is the first Country with an
     * equal ISO3 and a non-empty Name, then a top-country item whose code equals iso, then a
     * nationality item, all ignoring case.
     */
    public static String getNameByIso3(String iso) {
        List<Country> temp = CommonUtils.clone(getInstance().countries);
        if (iso != null) {
            if (!(temp == null || temp.isEmpty())) {
                for (Country country : temp) {
                    if (country.ISO3 != null && country.ISO3.equalsIgnoreCase(iso) && CommonUtils.isNotEmpty(country.Name)) {
                        return country.Name;
                    }
                }
            }
            List<LookupItem> options = FormConfigUtil.getTopCountries();
            if (!(options == null || options.isEmpty())) {
                for (LookupItem item3 : options) {
                    if (item3.item != null && item3.item.equalsIgnoreCase(iso)) {
                        return item3.name;
                    }
                }
            }
            options = FormConfigUtil.getNationalities();
            if (!options.isEmpty()) {
                for (LookupItem item3 : options) {
                    if (item3.item != null && item3.item.equalsIgnoreCase(iso)) {
                        return item3.name;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The reverse of getNameByIso3, with the same three-list order. In the Country list, a row
     * whose name matches is skipped if its ISO3 is empty.
     */
    public static String getIso3ByName(String name) {
        List<Country> temp = CommonUtils.clone(getInstance().countries);
        if (name != null) {
            if (!(temp == null || temp.isEmpty())) {
                for (Country country : temp) {
                    if (country.Name != null && country.Name.equalsIgnoreCase(name) && CommonUtils.isNotEmpty(country.ISO3)) {
                        return country.ISO3;
                    }
                }
            }
            List<LookupItem> options = FormConfigUtil.getTopCountries();
            if (!(options == null || options.isEmpty())) {
                for (LookupItem item3 : options) {
                    if (item3.name != null && item3.name.equalsIgnoreCase(name)) {
                        return item3.item;
                    }
                }
            }
            options = FormConfigUtil.getNationalities();
            if (!options.isEmpty()) {
                for (LookupItem item3 : options) {
                    if (item3.name != null && item3.name.equalsIgnoreCase(name)) {
                        return item3.item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches only this instance's list, with no LookupItem fallback. A null iso3 matches
     * nothing, because equalsIgnoreCase(null) is false.
     */
    public final Country findByIso3(String iso3) {
        List<Country> temp = CommonUtils.clone(countries);
        if (!(temp == null || temp.isEmpty())) {
            for (Country country : temp) {
                if (country.ISO3 != null && country.ISO3.equalsIgnoreCase(iso3) && CommonUtils.isNotEmpty(country.Name)) {
                    return country;
                }
            }
        }
        return null;
    }
}
