/*
 * Answers lookups between ISO3 codes, abbreviations and country names from a name-sorted list held
 * by one shared instance. Each static lookup first calls getInstance, which creates that instance
 * on first use and loads the list whenever it is empty. Name and code lookups fall back to the
 * form configuration's top-country items and then its nationality items when the list has no
 * match.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CountryRepository2 {
    /**
     * Created on the first getInstance call and then shared by every static lookup.
     */
    private static CountryRepository2 instance = null;
    ArrayList<Country2> countries = new ArrayList<>();

    public static CountryRepository2 getInstance() {
        if (instance == null) {
            instance = new CountryRepository2();
        }

        CountryRepository2 repository = instance;
        List<?> countries = repository.countries;
        // An empty list, as left by a failed load, makes every later call try loading again.
        if (countries == null || countries.isEmpty()) {
            instance.loadCountries();
        }

        CountryRepository2 instance = CountryRepository2.instance;
        return instance;
    }

    // Loads the bundled country list from the raw JSON resource and sorts it by name.
    private void loadCountries() {
        // A failure in opening, reading, parsing or sorting is swallowed, and countries keeps
        // whatever was last assigned.
        try {
            InputStream in = AppSession.context.getResources().openRawResource(R.raw.countries_json);
            countries = new Gson().fromJson(TravelUtils.readStream(in), new TypeToken<List<Country2>>() {
            }.getType());
            // Sorting goes through Country2.compareTo, so one record with a null Name throws here
            // and leaves the parsed list unsorted.
            Collections.sort(countries);
        } catch (Exception ignored) {
        }

        // Gson's fromJson returns null for an empty document, so this keeps countries non-null for
        // the lookups.
        if (countries == null)
            countries = new ArrayList<>();
    }

    public static String getAbbreviationByIso3(String iso3) {
        CountryRepository2 repository = CountryRepository2.getInstance();
        Country2 country = repository.findByIso3(iso3);
        // Example: a match with Abbreviation "DE" gives "de"; no match or a blank abbreviation
        // gives an empty string, never null.
        return country != null && country.Abbreviation != null && !country.Abbreviation.isEmpty() ? country.Abbreviation.toLowerCase() : "";
    }

    public static String getNameByCode(String code) {
        CountryRepository2 repository = CountryRepository2.getInstance();
        List<Country2> countries = TravelUtils.clone(repository.countries);
        // The null check runs only after getInstance, so a null code can still trigger loading.
        if (code == null)
            return null;

        // Matches ISO3 case-insensitively, skips records with an empty Name, and returns the first
        // hit in name order.
        if (countries != null && !countries.isEmpty()) {
            for (Country2 country : countries) {
                if (country.ISO3 != null && country.ISO3.equalsIgnoreCase(code) && country.Name != null && !country.Name.isEmpty())
                    return country.Name;
            }
        }

        // The fallbacks compare code with each item's item field: top countries first, then
        // nationalities.
        List<LookupItem> topCountries = FormConfigUtils.getTopCountries();
        if (topCountries != null && !topCountries.isEmpty()) {
            for (LookupItem item : topCountries) {
                if (item.item != null && item.item.equalsIgnoreCase(code))
                    return item.name;
            }
        }

        List<LookupItem> items = FormConfigUtils.getNationalities();
        if (!items.isEmpty()) {
            for (LookupItem item : items) {
                if (item.item != null && item.item.equalsIgnoreCase(code))
                    return item.name;
            }
        }

        return null;
    }

    public static String getIso3ByName(String name) {
        CountryRepository2 repository = CountryRepository2.getInstance();
        List<Country2> countries = TravelUtils.clone(repository.countries);
        if (name == null)
            return null;

        // Reverse of getNameByCode: matches Name case-insensitively and returns the first
        // non-empty ISO3.
        if (countries != null && !countries.isEmpty()) {
            for (Country2 country : countries) {
                if (country.Name != null && country.Name.equalsIgnoreCase(name) && country.ISO3 != null && !country.ISO3.isEmpty())
                    return country.ISO3;
            }
        }

        // Here the fallbacks match on the item's name and return its item field.
        List<LookupItem> topCountries = FormConfigUtils.getTopCountries();
        if (topCountries != null && !topCountries.isEmpty()) {
            for (LookupItem item : topCountries) {
                if (item.name != null && item.name.equalsIgnoreCase(name))
                    return item.item;
            }
        }

        List<LookupItem> items = FormConfigUtils.getNationalities();
        if (!items.isEmpty()) {
            for (LookupItem item : items) {
                if (item.name != null && item.name.equalsIgnoreCase(name))
                    return item.item;
            }
        }

        return null;
    }

    /**
     * A null iso3 never matches, because equalsIgnoreCase(null) is false, so the result is null.
     */
    public final Country2 findByIso3(String iso3) {
        List<Country2> countries = TravelUtils.clone(this.countries);
        if (countries != null && !countries.isEmpty()) {
            for (Country2 country : countries) {
                if (country.ISO3 != null && country.ISO3.equalsIgnoreCase(iso3) && country.Name != null && !country.Name.isEmpty())
                    return country;
            }
        }

        return null;
    }
}
