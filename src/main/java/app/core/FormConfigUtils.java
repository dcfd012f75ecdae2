/*
 * Reads the stored form configuration for the current cid and turns it into lookup lists, session
 * flags and parsed template objects for the form screens. The lookup methods start from
 * findActiveConfig, which reads the cid from shared preferences, loads every stored config entry
 * and picks one configuration. They then scan that configuration's parameters for a type string
 * such as "airport", "airline", "nationality", "options" or "notices". Shared state lives in
 * static fields of AppSession and LibPrefs; the preferences handle, the session instance and the
 * DAO session are created lazily from AppSession.context when they are null. applyFormOptions
 * writes colour strings and feature flags into the session, which getPrimaryColor and
 * getSecondaryColor read back later. parseTemplate parses the selected form's stored XML into a
 * map of flow screens, expected values and a notification text, with parseFlowScreens building one
 * ParsedTemplate per screen.
 */
package app.core;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds no state of its own: everything read or written lives in AppSession and LibPrefs static
 * fields or in the stored configuration entries, so results depend on what other code has put
 * there before each call.
 */
public final class FormConfigUtils {

    /**
     * Picks the configuration for the stored cid. When exactly one stored entry matches the cid,
     * ignoring case, its configData is returned directly. When none or several match, the entry
     * whose configData carries the session's selected form template id wins. Example: two entries
     * with cid "abc" holding template ids 5 and 7, and a selected template id of 7, return the
     * second entry's configuration. Null comes back when no cid is stored, nothing matches, or
     * several match and none carries the selected template id.
     */
    public static Configuration findActiveConfig() {
        String cid;
        // The preferences handle is cached in LibPrefs.preferences after its first lookup, so
        // later calls in this class reuse it instead of asking the context again.
        SharedPreferences prefs = LibPrefs.preferences;
        if (prefs == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            LibPrefs.preferences = prefs;
        }
        // A missing MPC_cid key yields null, which leaves matchingEntries empty and sends the
        // method down to the template match, where an empty list returns null.
        cid = prefs.getString("MPC_cid", null);

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // The DAO session is created once and kept in AppSession.settings; configDao.loadAll then
        // reads every stored config entry, not only those for this cid, and the filtering happens
        // in the loop below.
        if (AppSession.settings == null) {
            AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
        }

        List<ConfigEntry> all;
        all = AppSession.settings.configDao.loadAll();
        List<ConfigEntry> matchingEntries = new ArrayList<>();

        if (all != null && cid != null) {
            for (ConfigEntry item : all) {
                // Entries with a null cid are skipped, and the comparison ignores case, so a
                // stored "ABC" matches a preference value of "abc".
                if ((item.cid != null) && (item.cid.equalsIgnoreCase(cid))) {
                    matchingEntries.add(item);
                }
            }
        }

        // A single match is returned without checking its template id, so the selected form has no
        // effect in this case.
        if (matchingEntries.size() == 1) {
            ConfigEntry config = matchingEntries.get(0);
            if (config != null) {
                // configData may itself be null, in which case null is returned at once without
                // trying the template match below.
                return config.configData;
            }
        }

        // Several configs share the cid: pick the one matching the selected form template
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        FormTemplateSummary formTemp;
        // When no form template is selected, no matching is tried and the method ends with null
        // even if several entries share the cid.
        formTemp = AppSession.instance.selectedFormDict;
        if (formTemp != null) {
            Long idFormTemplate = formTemp.idFormTemplate;
            if (!matchingEntries.isEmpty()) {
                for (ConfigEntry config : matchingEntries) {
                    // Entries whose configData or form template summary is null are skipped, as
                    // are entries whose template id is null.
                    Configuration item = config.configData;
                    if (item != null) {
                        FormTemplateSummary template = item.formTemplateSummary;
                        if (template != null) {
                            Long templateID = template.idFormTemplate;
                            if (templateID != null && idFormTemplate != null) {
                                // Long.compareTo compares the numeric values, so two equal ids
                                // held in different Long objects still match; the first matching
                                // entry in loadAll order is returned.
                                if (templateID.compareTo(idFormTemplate) == 0) {
                                    return item;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached with zero matches, with several matches but no selected template, or when no
        // matching entry carries the selected template id.
        return null;
    }

    /**
     * Returns the items of the first "top_country" parameter, with the type compared ignoring
     * case, that has a non-null item list; a parameter of that type whose list is null is passed
     * over and the search goes on. The list is sorted by name in place and returned as is, so
     * callers receive the configuration's own list object and its new order stays in the stored
     * configuration. A new empty list comes back when no configuration or no such parameter
     * exists.
     */
    public static List<LookupItem> getTopCountries() {
        Configuration config = findActiveConfig();
        if (config != null) {
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter item : parameters) {
                    String type = item.type;
                    if (type != null) {
                        if (type.equalsIgnoreCase("top_country")) {
                            List<LookupItem> items = item.items;
                            if (items != null) {
                                Collections.sort(items, new Comparator<LookupItem>() {
                                    @Override
                                    public int compare(LookupItem n1, LookupItem n2) {
                                        // String.compareTo is case-sensitive, so upper-case names
                                        // sort before lower-case ones: "Zulu" comes before
                                        // "alpha".
                                        return n1.name.compareTo(n2.name);
                                    }
                                });
                                return items;
                            }
                        }
                    }
                }
            }
        }
        // A fresh empty list, so callers can add to it without affecting any configuration.
        return new ArrayList<>();
    }

    /**
     * Collects the form template summary of every stored config entry whose cid matches the stored
     * MPC_cid ignoring case, in loadAll order. Entries with a null configData or summary are left
     * out, duplicates are kept, and an empty list comes back when no cid is stored or nothing
     * matches.
     */
    public static List<FormTemplateSummary> getFormTemplateSummaries() {
        String cid;
        // Same lazy preference and session setup as findActiveConfig; this method needs every
        // matching entry rather than the single configuration that findActiveConfig chooses.
        SharedPreferences prefs = LibPrefs.preferences;
        if (prefs == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            LibPrefs.preferences = prefs;
        }
        cid = prefs.getString("MPC_cid", null);

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        if (AppSession.settings == null) {
            AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
        }

        List<ConfigEntry> all;
        all = AppSession.settings.configDao.loadAll();
        List<FormTemplateSummary> formTemplates = new ArrayList<>();

        if (all != null && cid != null) {
            for (ConfigEntry item : all) {
                if ((item.cid != null) && (item.cid.equalsIgnoreCase(cid))) {
                    Configuration config = item.configData;
                    if (config != null) {
                        FormTemplateSummary formTemplateSummary = config.formTemplateSummary;
                        if (formTemplateSummary != null) {
                            formTemplates.add(formTemplateSummary);
                        }
                    }
                }
            }
        }
        return formTemplates;
    }

    /**
     * Returns the item codes of the configured nationality lookup items, falling back to a list
     * built from every country in CountryRepository2 when no nationality items are configured.
     */
    public static List<String> getNationalityIsoCodes() {
        List<LookupItem> nationality = getNationalities();

        // Without configured nationalities, fall back to the full country list
        if (nationality.isEmpty()) {
            // getNationalities returns a list of its own, so the fallback countries are added to
            // that list and the stored configuration is left unchanged. Each country becomes a
            // LookupItem built from its ISO3 and Name values.
            List<Country2> tempA = TravelUtils.clone(CountryRepository2.getInstance().countries);
            if (tempA != null && !tempA.isEmpty()) {
                for (Country2 item : tempA) {
                    LookupItem test = new LookupItem(item.ISO3, item.Name);
                    nationality.add(test);
                }
            }
        }

        List<String> nationalityIsoCodes = new ArrayList<>();
        if (!nationality.isEmpty()) {
            for (LookupItem item : nationality) {
                // Items with a null or empty item code are skipped, so the result can be shorter
                // than the lookup list it came from.
                if (item.item != null && !item.item.isEmpty()) {
                    nationalityIsoCodes.add(item.item);
                }
            }
        }
        return nationalityIsoCodes;
    }

    /**
     * Builds a mixed list for a sectioned picker. When nationality is true and top countries
     * exist, the String header "POPULAR" (only if addHeader) comes first, followed by those lookup
     * items; then the header "ALL" (only if addHeader) and the given countries. Both groups are
     * sorted by name ignoring case. Example: nationality and addHeader true, two top countries and
     * three countries give seven entries: "POPULAR", two LookupItems, "ALL", three Country2
     * objects.
     */
    public static List<Object> buildCountryList(List<Country2> countries, boolean nationality, boolean addHeader) {
        List<Object> sectionCountries = new ArrayList<>();
        if (nationality) {
            // An empty top list adds no POPULAR header even when addHeader is true, so the result
            // may start directly with "ALL".
            List<LookupItem> topCountriesV = getTopCountries();
            if (topCountriesV != null && !topCountriesV.isEmpty()) {
                if (addHeader) {
                    sectionCountries.add("POPULAR");
                }
                // Re-sorts ignoring case, replacing the case-sensitive order that getTopCountries
                // applied; the sort acts on the configuration's own list object.
                Collections.sort(topCountriesV, new Comparator<LookupItem>() {
                    @Override
                    public int compare(LookupItem n1, LookupItem n2) {
                        return n1.name.compareToIgnoreCase(n2.name);
                    }
                });
                sectionCountries.addAll(topCountriesV);
            }
        }

        if (countries != null && !countries.isEmpty()) {
            if (addHeader) {
                sectionCountries.add("ALL");
            }
            // The caller's countries list is sorted in place, so its order also changes for the
            // caller.
            Collections.sort(countries, new Comparator<Country2>() {
                @Override
                public int compare(Country2 c1, Country2 c2) {
                    return c1.Name.compareToIgnoreCase(c2.Name);
                }
            });
            sectionCountries.addAll(countries);
        }
        // Headers are plain String objects placed between the items, so consumers must check each
        // element's type before casting it.
        return sectionCountries;
    }

    /**
     * Same layout as buildCountryList but for a list of Object: the optional POPULAR group from
     * getTopCountries when top is true, then the optional "ALL" header and the given items sorted
     * by name ignoring case. An empty or null items list adds neither the ALL header nor any
     * items.
     */
    public static List<Object> buildSortedPickerList(List<Object> items, boolean top, boolean addHeader) {
        List<Object> result = new ArrayList<>();

        if (top) {
            List<LookupItem> topLookups = getTopCountries();
            if (topLookups != null && !topLookups.isEmpty()) {
                if (addHeader) {
                    result.add("POPULAR");
                }
                Collections.sort(topLookups, new Comparator<LookupItem>() {
                    @Override
                    public int compare(LookupItem n1, LookupItem n2) {
                        return n1.name.compareToIgnoreCase(n2.name);
                    }
                });
                result.addAll(topLookups);
            }
        }

        if (items != null && !items.isEmpty()) {
            if (addHeader) {
                result.add("ALL");
            }
            // Sorts the caller's list in place, so the caller sees the new order too.
            Collections.sort(items, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Only two Country2 elements or two LookupItem elements are compared, by name
                    // ignoring case; any other pair, including a Country2 against a LookupItem,
                    // compares as 0.
                    if ((o1 instanceof Country2) && (o2 instanceof Country2)) {
                        Country2 c1 = (Country2) o1;
                        Country2 c2 = (Country2) o2;
                        return c1.Name.compareToIgnoreCase(c2.Name);
                    }
                    if ((o1 instanceof LookupItem) && (o2 instanceof LookupItem)) {
                        LookupItem l1 = (LookupItem) o1;
                        LookupItem l2 = (LookupItem) o2;
                        return l1.name.compareToIgnoreCase(l2.name);
                    }
                    return 0;
                }
            });
            result.addAll(items);
        }

        return result;
    }

    /**
     * Returns a new list holding the items of the first "nationality" parameter, with the type
     * compared ignoring case, whose item list is non-empty. Parameters of that type with a null or
     * empty list are passed over and the search goes on. The result is empty when there is no
     * configuration or no such parameter.
     */
    public static List<LookupItem> getNationalities() {
        Configuration config = findActiveConfig();

        List<LookupItem> items = new ArrayList<>();
        if (config != null) {
            List<Parameter> parameters = config.parameters;
            if (parameters != null && !parameters.isEmpty()) {
                for (Parameter parameter : parameters) {
                    String type = parameter.type;
                    if (type != null) {
                        if (type.equalsIgnoreCase("nationality")) {
                            List<LookupItem> prueba = parameter.items;
                            if (prueba != null && !prueba.isEmpty()) {
                                // addAll copies the references into the new list, so
                                // getNationalityIsoCodes can add fallback countries without
                                // changing the configuration's list; the break stops after the
                                // first usable parameter.
                                items.addAll(prueba);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Turns the items of the first "airline" parameter into Airline objects built from each item's
     * name and item, sorted by airlineName. A new empty list comes back when there is no
     * configuration, no airline parameter, or that parameter yields no items.
     */
    public static List<Airline> getAirlines() {
        Configuration config = findActiveConfig();

        if (config != null) {
            List<Airline> airlineName = new ArrayList<>();
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter item : parameters) {
                    if (!item.type.equalsIgnoreCase("airline")) {
                        continue;
                    }

                    List<LookupItem> items = item.items;
                    if (items != null) {
                        for (LookupItem subitem : items) {
                            // Every lookup item becomes an Airline, even one with a null name or
                            // code; getDefaultAirline later matches a saved code against
                            // airlineCode.
                            airlineName.add(new Airline(subitem.name, subitem.item));
                        }
                    }

                    if (!airlineName.isEmpty()) {
                        Collections.sort(airlineName, new Comparator<Airline>() {
                            @Override
                            public int compare(Airline a1, Airline a2) {
                                // A pair where either name is null compares as equal; other names
                                // sort case-sensitively, so "Zeta" precedes "alpha".
                                if (a1.airlineName == null || a2.airlineName == null) {
                                    return 0;
                                }
                                return a1.airlineName.compareTo(a2.airlineName);
                            }
                        });
                        return airlineName;
                    }
                    // Only the first airline parameter is read; an empty one ends the search
                    // instead of trying a later one.
                    break;
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Builds Airport objects from the first "airport" parameter. The name and item come straight
     * from each lookup item, while city, country and time zone come from its key/value strings and
     * default to empty strings when absent. The list is sorted with Airport's natural ordering,
     * and a new empty list comes back when nothing was built.
     */
    public static List<Airport> getAirports() {
        Configuration config = findActiveConfig();
        List<Airport> airports = new ArrayList<>();
        if (config != null) {
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter parameter : parameters) {
                    if (parameter.type.equalsIgnoreCase("airport")) {
                        List<LookupItem> items = parameter.items;
                        if (items != null) {
                            for (LookupItem item : items) {
                                String timeZone = "";
                                String city = "";
                                String keys = "";
                                // Entries look like "tz=...", "city=..." and "country=..."
                                List<String> parts = item.keyvalues;
                                if (parts != null) {
                                    // Each value is cut after a fixed prefix length: "tz=" is 3
                                    // characters, "city=" 5 and "country=" 8, so "city=Lima" gives
                                    // "Lima". A later string for the same key overwrites an
                                    // earlier one.
                                    for (String str : parts) {
                                        if (str.contains("tz=")) {
                                            timeZone = str.substring(3);
                                        }
                                        if (str.contains("city=")) {
                                            city = str.substring(5);
                                        }
                                        if (str.contains("country=")) {
                                            keys = str.substring(8);
                                        }
                                    }
                                }
                                // Arguments are passed in the order name, city, item, country
                                // value, time zone.
                                airports.add(new Airport(item.name, city, item.item, keys, timeZone));
                            }
                        }
                        // Only the first airport parameter is read, even when its item list is
                        // null.
                        break;
                    }
                }
            }
        }
        // Collections.sort needs Airport to be Comparable; the sorted list is returned, otherwise
        // a fresh empty list.
        if (!airports.isEmpty()) {
            Collections.sort(airports);
            return airports;
        }
        return new ArrayList<>();
    }

    /**
     * Resets the session's option fields, then reads the active configuration's "options"
     * parameter and sets them again from its key/value strings. The primaryColor value lands in
     * contactEmail, secondaryColor in paymentToken and defaultImages in sessionLabel, each with
     * its prefix removed. The five boolean options set flagV, flagG, flagH, flagS and sessionOpen.
     * getPrimaryColor and getSecondaryColor read the two colour fields back, so this must run
     * before them for configured colours to take effect.
     */
    public static void applyFormOptions() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        // Resetting every field first means an option dropped from the configuration does not keep
        // a value left from an earlier call.
        AppSession.instance.contactEmail = null;

        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.paymentToken = null;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.sessionLabel = null;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.flagV = false;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.flagG = false;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.flagH = false;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.flagS = false;
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        AppSession.instance.sessionOpen = false;

        // getOptionItems may return null or an empty list, in which case every option stays at the
        // reset values above.
        List<LookupItem> optionItems = getOptionItems();
        if (optionItems != null) {
            if (!optionItems.isEmpty()) {
                for (LookupItem item : optionItems) {
                    List<String> keyvalues = item.keyvalues;
                    if (keyvalues != null) {
                        // Checks run in a fixed order and each match continues to the next string,
                        // so one string sets at most one field; a later string for the same key
                        // overwrites an earlier value.
                        for (String option : keyvalues) {
                            if (option.contains("primaryColor=")) {
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                // String.replace removes every occurrence of the prefix, so
                                // "primaryColor=#336699" stores "#336699".
                                AppSession.instance.contactEmail = option.replace("primaryColor=", "");
                                continue;
                            }
                            if (option.contains("secondaryColor=")) {
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                AppSession.instance.paymentToken = option.replace("secondaryColor=", "");
                                continue;
                            }
                            if (option.contains("defaultImages=")) {
                                if (AppSession.instance == null) {
                                    AppSession.instance = new AppSession(AppSession.context);
                                }
                                AppSession.instance.sessionLabel = option.replace("defaultImages=", "");
                                continue;
                            }
                            if (option.contains("allowMixedNationality=")) {
                                // Only a value ending in "true" with that exact case counts:
                                // "allowMixedNationality=true" sets the flag, while
                                // "allowMixedNationality=TRUE" or "=false" leaves it false from
                                // the reset above.
                                if (option.endsWith("true")) {
                                    if (AppSession.instance == null) {
                                        AppSession.instance = new AppSession(AppSession.context);
                                    }
                                    AppSession.instance.flagV = true;
                                }
                                continue;
                            }
                            if (option.contains("noManualEntry=")) {
                                if (option.endsWith("true")) {
                                    if (AppSession.instance == null) {
                                        AppSession.instance = new AppSession(AppSession.context);
                                    }
                                    AppSession.instance.flagG = true;
                                }
                                continue;
                            }
                            if (option.contains("noPhotoLibrary=")) {
                                if (option.endsWith("true")) {
                                    if (AppSession.instance == null) {
                                        AppSession.instance = new AppSession(AppSession.context);
                                    }
                                    AppSession.instance.flagH = true;
                                }
                                continue;
                            }
                            if (option.contains("singleProfile=")) {
                                if (option.endsWith("true")) {
                                    if (AppSession.instance == null) {
                                        AppSession.instance = new AppSession(AppSession.context);
                                    }
                                    AppSession.instance.flagS = true;
                                }
                                continue;
                            }
                            if (option.contains("customReceipt=")) {
                                if (option.endsWith("true")) {
                                    if (AppSession.instance == null) {
                                        AppSession.instance = new AppSession(AppSession.context);
                                    }
                                    AppSession.instance.sessionOpen = true;
                                }
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the item list of the first "options" parameter as it is, which may itself be null;
     * null also comes back when there is no configuration, no parameter list or no such parameter.
     */
    private static List<LookupItem> getOptionItems() {
        Configuration config = findActiveConfig();

        if (config != null) {
            List<Parameter> optionSale = config.parameters;
            if (optionSale != null) {
                for (Parameter item : optionSale) {
                    if (item.type.equalsIgnoreCase("options")) {
                        return item.items;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up the airport code saved under MPC_defaultAirport and returns the first airport from
     * getAirports whose code matches it ignoring case. Null comes back when no code is saved, the
     * code is empty, or nothing matches. Each call rebuilds the whole airport list from the
     * configuration.
     */
    public static Airport getDefaultAirport() {
        // Same cached preferences lookup as the other methods; the handle is stored for later
        // calls.
        SharedPreferences prefs = LibPrefs.preferences;
        if (prefs == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            LibPrefs.preferences = prefs;
        }
        String code = prefs.getString("MPC_defaultAirport", null);
        if (code != null) {
            if (!code.isEmpty()) {
                List<Airport> airports = getAirports();
                for (Airport airport : airports) {
                    if (airport.code != null) {
                        if (airport.code.equalsIgnoreCase(code)) {
                            return airport;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks up the airline code saved under MPC_defaultAirline and returns the first airline from
     * getAirlines whose airlineCode matches it ignoring case. Null comes back when no code is
     * saved, the code is empty, or nothing matches; each call rebuilds the airline list.
     */
    public static Airline getDefaultAirline() {
        SharedPreferences prefs = LibPrefs.preferences;
        if (prefs == null) {
            prefs = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            LibPrefs.preferences = prefs;
        }
        String code = prefs.getString("MPC_defaultAirline", null);
        if (code != null) {
            if (!code.isEmpty()) {
                List<Airline> airlines = getAirlines();
                for (Airline airline : airlines) {
                    if (airline.airlineCode != null && airline.airlineCode.equalsIgnoreCase(code)) {
                        return airline;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads the Form stored under the selected template id and parses its template XML into a map:
     * each flow id that has screens maps to its list of ParsedTemplate, "expected" maps to a list
     * of ExpectedValue, and "notification" maps to the notification text. It also resets the
     * session's flowId and sets it to the first flow with a non-empty id, and screen parsing can
     * set the session's contactPhone. Null comes back when no template is selected, the form is
     * missing or any exception is thrown; an empty map when the XML has no template element.
     */
    public static HashMap<String, Object> parseTemplate() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        FormTemplateSummary formTemp;
        formTemp = AppSession.instance.selectedFormDict;

        if (formTemp != null) {
            Long idFormTemplate = formTemp.idFormTemplate;
            if (idFormTemplate != null) {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }

                if (AppSession.settings == null) {
                    AppSession.settings = new FormDaoMaster(AppSession.context).createSession();
                }

                // formDao.load looks the form up by the selected template id and the result is
                // cast to Form; a null result skips parsing and returns null.
                Form currentForm = (Form) AppSession.settings.formDao.load(idFormTemplate);
                if (currentForm != null) {
                    String templateDown = currentForm.template;
                    try {
                        // A new factory and builder are made on every call, and the XML string
                        // from the form row is wrapped as a character stream. A null template
                        // string makes the StringReader constructor throw inside the try, so the
                        // method ends with null.
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setCharacterStream(new StringReader(templateDown));

                        Document doc = dBuilder.parse(is);
                        if (doc != null) {
                            HashMap<String, Object> sessionData = new HashMap<>();
                            NodeList templates = doc.getElementsByTagName("template");

                            if (AppSession.instance == null) {
                                AppSession.instance = new AppSession(AppSession.context);
                            }
                            // Cleared before parsing so a template without any flow id leaves
                            // flowId null rather than keeping the previous form's flow.
                            AppSession.instance.flowId = null;

                            if (templates != null && templates.getLength() > 0) {
                                Element template = (Element) templates.item(0);
                                if (template != null) {
                                    // Each flow id maps to its parsed screens; the first flow becomes the active one
                                    NodeList flows = template.getElementsByTagName("flow");
                                    if (flows != null && flows.getLength() > 0) {
                                        // getElementsByTagName searches all descendants of the
                                        // template, so flow elements nested at any depth are
                                        // visited in document order.
                                        for (int j = 0; j < flows.getLength(); j++) {
                                            Element flow = (Element) flows.item(j);
                                            if (flow != null) {
                                                NodeList screens = flow.getElementsByTagName("screen");
                                                if (screens != null) {
                                                    // DOM getAttribute returns an empty string for a
                                                    // missing attribute, so flows without an id are
                                                    // skipped entirely and never become the active flow.
                                                    String flowID = flow.getAttribute("id");
                                                    if (flowID != null && !flowID.isEmpty()) {
                                                        if (AppSession.instance == null) {
                                                            AppSession.instance = new AppSession(AppSession.context);
                                                        }
                                                        if (AppSession.instance.flowId == null) {
                                                            if (AppSession.instance == null) {
                                                                AppSession.instance = new AppSession(AppSession.context);
                                                            }
                                                            AppSession.instance.flowId = flowID;
                                                        }
                                                        List<ParsedTemplate> screenList = parseFlowScreens(flowID, screens);
                                                        // A flow whose screen list is empty is not put in
                                                        // the map, and a later flow with the same id
                                                        // replaces the earlier entry, while flowId still
                                                        // keeps the first id.
                                                        if (!screenList.isEmpty()) {
                                                            sessionData.put(flowID, screenList);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Only the first expected element is read. Each of its direct
                                    // element children becomes an ExpectedValue whose expected
                                    // field is the child's tag name and whose id is its id
                                    // attribute, so <flightinfo id="FLIFO2"/> gives expected
                                    // "flightinfo" and id "FLIFO2".
                                    NodeList expectedPreArrival = template.getElementsByTagName("expected");
                                    if (expectedPreArrival != null && expectedPreArrival.getLength() > 0) {
                                        Element expectedA = (Element) expectedPreArrival.item(0);
                                        if (expectedA != null) {
                                            NodeList nodes = expectedA.getChildNodes();
                                            if (nodes != null && nodes.getLength() > 0) {
                                                List<ExpectedValue> expectedNots = new ArrayList<>();
                                                for (int i = 0; i < nodes.getLength(); i++) {
                                                    // Text and comment nodes between the children are
                                                    // skipped here; casting them to Element would throw
                                                    // ClassCastException.
                                                    if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                                                        continue;
                                                    }
                                                    Element element = (Element) nodes.item(i);
                                                    if (element != null) {
                                                        ExpectedValue item = new ExpectedValue();
                                                        String id = element.getAttribute("id");
                                                        String value = element.getTagName();
                                                        if (value != null && !value.isEmpty()) {
                                                            item.expected = value;
                                                        }
                                                        if (id != null) {
                                                            if (!id.isEmpty()) {
                                                                item.id = id;
                                                            }
                                                        }
                                                        if (item.expected != null || item.id != null) {
                                                            expectedNots.add(item);
                                                        }
                                                    }
                                                }
                                                // The "expected" key is only added when at least one
                                                // child was kept, so getFlightInfoVersion and
                                                // getProfileVersion must check for it with
                                                // containsKey.
                                                if (!expectedNots.isEmpty()) {
                                                    sessionData.put("expected", expectedNots);
                                                }
                                            }
                                        }
                                    }

                                    // Only the first notification element is read; getTextContent
                                    // returns the text of all its descendants joined together.
                                    NodeList pushn = template.getElementsByTagName("notification");
                                    if (pushn != null && pushn.getLength() > 0) {
                                        Node node = pushn.item(0);
                                        if (node != null) {
                                            String value = node.getTextContent();
                                            if (value != null && !value.isEmpty()) {
                                                sessionData.put("notification", node.getTextContent());
                                            }
                                        }
                                    }
                                }
                            }
                            // Returned even when empty, so a caller can tell a parsed template
                            // with no content from a failure, which gives null.
                            return sessionData;
                        }
                    } catch (Exception e) {
                        // Any parsing or casting exception is logged here and the method falls
                        // through to return null.
                        Log.e("FormConfigUtils", "Unable to parse form template", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the first "notices" parameter and hands its items to parseNotices. Null comes back
     * when there is no configuration, no such parameter, its list is null or empty, or no item
     * yields a notice group.
     */
    public static ArrayList<ParsedNotice> getNotices() {
        Configuration config = findActiveConfig();
        List<LookupItem> items = null;

        if (config != null) {
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter item : parameters) {
                    if (item.type.equalsIgnoreCase("notices")) {
                        items = item.items;
                        break;
                    }
                }
            }
        }

        if (items != null && !items.isEmpty()) {
            return parseNotices(items);
        }
        return null;
    }

    /**
     * Parses each lookup item's item string as its own XML document and keeps the ParsedNotice
     * groups that parseNoticeGroup returns. Items with a null or empty string, or whose XML fails
     * to parse, are skipped. One InputSource is reused for all items, its character stream
     * replaced before each parse. Null comes back rather than an empty list when nothing was kept.
     */
    private static ArrayList<ParsedNotice> parseNotices(List<LookupItem> items) {
        ArrayList<ParsedNotice> noticesArray = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            InputSource is = new InputSource();
            for (LookupItem item : items) {
                // Each item carries a notices XML document
                String content = item.item;
                if (content != null && !content.isEmpty()) {
                    is.setCharacterStream(new StringReader(content));
                    Document doc;
                    try {
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        doc = dBuilder.parse(is);
                        if (doc != null) {
                            ParsedNotice nota = parseNoticeGroup(item, doc);
                            if (nota != null) {
                                noticesArray.add(nota);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure only skips this item; the loop goes on with the next
                        // one.
                        e.getMessage();
                    }
                }
            }
        }

        // Null for an empty result, which getNotices passes straight on to its caller.
        if (!noticesArray.isEmpty()) {
            return noticesArray;
        }
        return null;
    }

    /**
     * Turns each screen element of one flow into a ParsedTemplate, in document order, reading only
     * the first section of each screen. From that section it fills the table, country question,
     * signature, question, selection, profile, flight info, footer text, submit text and review
     * flag, each from the first element of its tag. The screen's first control element supplies
     * the condition list. Attributes that are missing or empty are mostly left unset, since DOM
     * getAttribute returns an empty string for an absent attribute.
     */
    private static List<ParsedTemplate> parseFlowScreens(String flowID, NodeList screens) {
        List<ParsedTemplate> screenList = new ArrayList<>();
        if (screens != null && screens.getLength() > 0) {
            for (int k = 0; k < screens.getLength(); k++) {
                Element screen = (Element) screens.item(k);
                ParsedTemplate parsedTemplate = new ParsedTemplate();
                if (screen != null) {
                    parsedTemplate.flowId = flowID;
                    String screenID = screen.getAttribute("id");
                    if (screenID != null && !screenID.isEmpty()) {
                        parsedTemplate.screenID = screenID;
                    }

                    NodeList sections = screen.getElementsByTagName("section");
                    if (sections != null && sections.getLength() > 0) {
                        // Only the first section of a screen is parsed; any later sections of that
                        // screen are not read.
                        Element section = (Element) sections.item(0);
                        if (section != null) {
                            // These lists search every descendant of the section, not only its
                            // direct children, so a tag nested deeper, for example inside a table,
                            // is also found.
                            NodeList profiles = section.getElementsByTagName("profile");
                            NodeList flightInfo = section.getElementsByTagName("flightinfo");
                            NodeList texts = section.getElementsByTagName("text");
                            NodeList submits = section.getElementsByTagName("submit");
                            NodeList receipts = section.getElementsByTagName("receipt");
                            NodeList tables = section.getElementsByTagName("table");
                            String sectionTitle = section.getAttribute("title");
                            String sectionID = section.getAttribute("id");

                            if (sectionID != null && !sectionID.isEmpty()) {
                                parsedTemplate.sectionID = sectionID;
                            }

                            if (sectionTitle != null && !sectionTitle.isEmpty()) {
                                parsedTemplate.sectionTitle = sectionTitle;
                            }

                            if (tables != null && tables.getLength() > 0) {
                                Element table = (Element) tables.item(0);
                                if (table != null) {
                                    TableData tableData = new TableData();

                                    String tabId = table.getAttribute("id");
                                    if (tabId != null && !tabId.isEmpty()) {
                                        tableData.id = tabId;
                                    }

                                    // A limit that is not an integer, such as "ten", is ignored
                                    // and tableData.limit keeps its default value.
                                    String limitS = table.getAttribute("limit");
                                    if (limitS != null && !limitS.isEmpty()) {
                                        try {
                                            tableData.limit = Integer.parseInt(limitS);
                                        } catch (NumberFormatException e) {
                                            e.getMessage();
                                        }
                                    }

                                    String textRead = table.getAttribute("text");
                                    if (textRead != null && !textRead.isEmpty()) {
                                        tableData.text = textRead;
                                    }

                                    String row = table.getAttribute("addRowLabel");
                                    if (row != null && !row.isEmpty()) {
                                        tableData.addRowLabel = row;
                                    }

                                    NodeList headers = table.getElementsByTagName("header");
                                    if (headers != null && headers.getLength() > 0) {
                                        List<TableHeader> headerList = new ArrayList<>();

                                        // Header elements are taken from anywhere inside the
                                        // table, each producing one TableHeader in document order.
                                        for (int h = 0; h < headers.getLength(); h++) {
                                            Element header = (Element) headers.item(h);
                                            if (header != null) {
                                                String column = header.getAttribute("column");
                                                String regex = header.getAttribute("regex");
                                                String value = header.getAttribute("value");
                                                String type = header.getAttribute("responseType");
                                                String list = header.getAttribute("scrollablelist");
                                                String max = header.getAttribute("max");
                                                String min = header.getAttribute("min");

                                                // Options are collected per header; an option
                                                // element without value or text is still added with
                                                // those fields unset.
                                                NodeList options = header.getElementsByTagName("option");
                                                List<Option> optionsList = new ArrayList<>();
                                                if (options != null && options.getLength() > 0) {
                                                    for (int c = 0; c < options.getLength(); c++) {
                                                        Element option = (Element) options.item(c);
                                                        if (option != null) {
                                                            String valueC = option.getAttribute("value");
                                                            String textC = option.getAttribute("text");
                                                            Option theOption = new Option();
                                                            if (valueC != null && !valueC.isEmpty()) {
                                                                theOption.value = valueC;
                                                            }
                                                            if (textC != null && !textC.isEmpty()) {
                                                                theOption.text = textC;
                                                            }
                                                            optionsList.add(theOption);
                                                        }
                                                    }
                                                }
                                                TableHeader theHeader = new TableHeader();
                                                if (value != null && !value.isEmpty()) {
                                                    theHeader.value = value;
                                                }
                                                if (column != null && !column.isEmpty()) {
                                                    theHeader.column = column;
                                                }
                                                if (regex != null && !regex.isEmpty()) {
                                                    theHeader.regex = regex;
                                                }
                                                if (type != null && !type.isEmpty()) {
                                                    theHeader.responseType = type;
                                                }
                                                if (list != null && !list.isEmpty()) {
                                                    // Boolean.parseBoolean returns true only for "true"
                                                    // in any case, so "yes" or "1" sets false.
                                                    theHeader.isScrollablelist = Boolean.parseBoolean(list);
                                                }
                                                if (min != null && !min.isEmpty()) {
                                                    theHeader.min = min;
                                                }
                                                if (max != null && !max.isEmpty()) {
                                                    theHeader.max = max;
                                                }
                                                // options is set for every header, to an empty list
                                                // when the header has no option elements, which
                                                // makes the isScrollable checks below false.
                                                theHeader.options = optionsList;
                                                headerList.add(theHeader);
                                            }
                                        }
                                        tableData.headers = headerList;
                                    }
                                    parsedTemplate.table = tableData;
                                }
                            }

                            NodeList countryTag = section.getElementsByTagName("country");
                            if (countryTag != null && countryTag.getLength() > 0) {
                                Element country = (Element) countryTag.item(0);
                                if (country != null) {
                                    CountryQuestion countryQuestion = new CountryQuestion();
                                    // hasAttribute is used here, so a present but empty attribute
                                    // sets the field to an empty string, unlike the table fields
                                    // above which skip empty values.
                                    if (country.hasAttribute("id")) {
                                        countryQuestion.id = country.getAttribute("id");
                                    }
                                    if (country.hasAttribute("value")) {
                                        countryQuestion.value = country.getAttribute("value");
                                    }
                                    if (country.hasAttribute("addRowLabel")) {
                                        countryQuestion.addRowLabel = country.getAttribute("addRowLabel");
                                    }
                                    countryQuestion.isMultipleSelectionType = false;
                                    parsedTemplate.countryQuestion = countryQuestion;
                                }
                            }

                            // When the section has both a country and a countries element, this
                            // one is parsed second and replaces the first, leaving
                            // isMultipleSelectionType true.
                            NodeList countriesTag = section.getElementsByTagName("countries");
                            if (countriesTag != null && countriesTag.getLength() > 0) {
                                Element countries = (Element) countriesTag.item(0);
                                if (countries != null) {
                                    CountryQuestion countryQuestion = new CountryQuestion();
                                    if (countries.hasAttribute("id")) {
                                        countryQuestion.id = countries.getAttribute("id");
                                    }
                                    if (countries.hasAttribute("value")) {
                                        countryQuestion.value = countries.getAttribute("value");
                                    }
                                    if (countries.hasAttribute("addRowLabel")) {
                                        countryQuestion.addRowLabel = countries.getAttribute("addRowLabel");
                                    }
                                    countryQuestion.isMultipleSelectionType = true;
                                    parsedTemplate.countryQuestion = countryQuestion;
                                }
                            }

                            // Signature id and value are stored even when empty, so a missing
                            // attribute gives an empty string rather than null.
                            NodeList signatureTag = section.getElementsByTagName("signature");
                            if (signatureTag != null && signatureTag.getLength() > 0) {
                                Element signatureTagA = (Element) signatureTag.item(0);
                                if (signatureTagA != null) {
                                    String id = signatureTagA.getAttribute("id");
                                    String value = signatureTagA.getAttribute("value");
                                    Signature aSignature = new Signature();
                                    aSignature.id = id;
                                    aSignature.value = value;
                                    parsedTemplate.signature = aSignature;
                                }
                            }

                            NodeList questionTag = section.getElementsByTagName("question");
                            if (questionTag != null && questionTag.getLength() > 0) {
                                Element questionNode = (Element) questionTag.item(0);
                                if (questionNode != null) {
                                    QuestionType question = new QuestionType();
                                    if (questionNode.hasAttribute("id")) {
                                        question.id = questionNode.getAttribute("id");
                                    }
                                    if (questionNode.hasAttribute("flag")) {
                                        question.flag = questionNode.getAttribute("flag");
                                    }
                                    if (questionNode.hasAttribute("regex")) {
                                        question.regex = questionNode.getAttribute("regex");
                                    }
                                    if (questionNode.hasAttribute("value")) {
                                        question.value = questionNode.getAttribute("value");
                                    }
                                    if (questionNode.hasAttribute("min")) {
                                        question.min = questionNode.getAttribute("min");
                                    }
                                    if (questionNode.hasAttribute("max")) {
                                        question.max = questionNode.getAttribute("max");
                                    }
                                    if (questionNode.hasAttribute("prefill")) {
                                        question.prefill = questionNode.getAttribute("prefill");
                                    }

                                    List<Option2> options = new ArrayList<>();
                                    NodeList optionSection = questionNode.getElementsByTagName("option");
                                    if (optionSection != null && optionSection.getLength() > 0) {
                                        for (int i = 0; i < optionSection.getLength(); i++) {
                                            Element anOption = (Element) optionSection.item(i);
                                            if (anOption != null) {
                                                // Options without a non-empty value attribute are
                                                // dropped, so a question whose options all lack a
                                                // value falls back to its responseType attribute.
                                                if (anOption.hasAttribute("value")) {
                                                    String entry = anOption.getAttribute("value");
                                                    if (entry != null && !entry.isEmpty()) {
                                                        Option2 anotherOption = new Option2();
                                                        anotherOption.value = entry;
                                                        options.add(anotherOption);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A question with options is a choice; otherwise use its declared response type
                                    if (!options.isEmpty()) {
                                        question.options = options;
                                        question.responseType = "options";
                                    } else {
                                        // Example: a question with no usable option and no
                                        // responseType attribute ends up with responseType
                                        // "inputText".
                                        String response = questionNode.getAttribute("responseType");
                                        if (response != null && !response.isEmpty()) {
                                            question.responseType = response;
                                        } else {
                                            question.responseType = "inputText";
                                        }
                                    }
                                    parsedTemplate.question = question;
                                }
                            }

                            // Presence of any review element sets isReview; its attributes and
                            // content are not read.
                            NodeList reviewTag = section.getElementsByTagName("review");
                            if (reviewTag != null && reviewTag.getLength() > 0) {
                                parsedTemplate.isReview = true;
                            }

                            // The Selection is only attached when it has at least one option; a
                            // selection element without options leaves parsedTemplate.selection
                            // unset.
                            NodeList selectionTag = section.getElementsByTagName("selection");
                            if (selectionTag != null && selectionTag.getLength() > 0) {
                                Element selectionTag0 = (Element) selectionTag.item(0);
                                if (selectionTag0 != null) {
                                    String value = selectionTag0.getAttribute("value");
                                    String selectionID = selectionTag0.getAttribute("id");
                                    Selection aSelection = new Selection();
                                    aSelection.selectionId = selectionID;
                                    aSelection.selectionValue = value;

                                    List<Option2> optionsList = new ArrayList<>();
                                    NodeList options = selectionTag0.getElementsByTagName("option");

                                    if (options != null && options.getLength() > 0) {
                                        for (int h = 0; h < options.getLength(); h++) {
                                            Element header = (Element) options.item(h);
                                            if (header != null) {
                                                String valueH = header.getAttribute("value");
                                                String codeH = header.getAttribute("code");
                                                String onH = header.getAttribute("onSelect");
                                                String typ = header.getAttribute("type");
                                                Option2 htHeader = new Option2();
                                                if (valueH != null && !valueH.isEmpty()) {
                                                    htHeader.value = valueH;
                                                }
                                                if (codeH != null && !codeH.isEmpty()) {
                                                    htHeader.code = codeH;
                                                }
                                                if (onH != null && !onH.isEmpty()) {
                                                    htHeader.onSelect = onH;
                                                }
                                                if (typ != null && !typ.isEmpty()) {
                                                    htHeader.type = typ;
                                                }
                                                optionsList.add(htHeader);
                                            }
                                        }
                                        if (!optionsList.isEmpty()) {
                                            aSelection.options = optionsList;
                                            parsedTemplate.selection = aSelection;
                                        }
                                    }
                                }
                            }

                            // An admissionClass element replaces any question parsed above,
                            // because both write parsedTemplate.question. Its options are read
                            // only when its value attribute is non-empty, and responseType becomes
                            // "admissionClass" only when at least one option exists; otherwise
                            // responseType stays unset.
                            NodeList classTag = section.getElementsByTagName("admissionClass");
                            if (classTag != null && classTag.getLength() > 0) {
                                Element classNode = (Element) classTag.item(0);
                                if (classNode != null) {
                                    QuestionType theQuestion = new QuestionType();
                                    String value = classNode.getAttribute("value");
                                    String id = classNode.getAttribute("id");
                                    String flag = classNode.getAttribute("flag");
                                    if (id != null && !id.isEmpty()) {
                                        theQuestion.id = id;
                                    }
                                    if (flag != null && !flag.isEmpty()) {
                                        theQuestion.flag = flag;
                                    }
                                    if (value != null && !value.isEmpty()) {
                                        theQuestion.value = value;

                                        List<Option2> optionsList = new ArrayList<>();
                                        NodeList options = classNode.getElementsByTagName("option");
                                        if (options != null && options.getLength() > 0) {
                                            for (int h = 0; h < options.getLength(); h++) {
                                                Element header = (Element) options.item(h);
                                                if (header != null) {
                                                    String valueH = header.getAttribute("value");
                                                    String codeH = header.getAttribute("code");
                                                    Option2 htHeader = new Option2();
                                                    if (valueH != null && !valueH.isEmpty()) {
                                                        htHeader.value = valueH;
                                                    }
                                                    if (codeH != null && !codeH.isEmpty()) {
                                                        htHeader.code = codeH;
                                                    }
                                                    optionsList.add(htHeader);
                                                }
                                            }
                                            if (!optionsList.isEmpty()) {
                                                theQuestion.options = optionsList;
                                                theQuestion.responseType = "admissionClass";
                                            }
                                        }
                                    }
                                    parsedTemplate.question = theQuestion;
                                }
                            }

                            // A profile element without a non-empty id sets no profile at all.
                            if (profiles != null && profiles.getLength() > 0) {
                                Element profileMake = (Element) profiles.item(0);
                                if (profileMake != null) {
                                    String idP = profileMake.getAttribute("id");
                                    if (idP != null && !idP.isEmpty()) {
                                        ProfileSummary aProfile = new ProfileSummary();
                                        aProfile.id = idP;
                                        parsedTemplate.profile = aProfile;
                                    }
                                }
                            }

                            if (flightInfo != null && flightInfo.getLength() > 0) {
                                Element flight = (Element) flightInfo.item(0);
                                if (flight != null) {
                                    String flightID = flight.getAttribute("id");
                                    if (flightID != null && !flightID.isEmpty()) {
                                        parsedTemplate.flightInfoId = flightID;
                                    }
                                }
                            }

                            // The footer comes from the first text element's value attribute, not
                            // from its content.
                            if (texts != null && texts.getLength() > 0) {
                                Element text = (Element) texts.item(0);
                                if (text != null) {
                                    String value = text.getAttribute("value");
                                    if (value != null && !value.isEmpty()) {
                                        parsedTemplate.sectionFooter = value;
                                    }
                                }
                            }

                            if (submits != null && submits.getLength() > 0) {
                                Element submit = (Element) submits.item(0);
                                if (submit != null) {
                                    // getTextContent joins the text of all descendants and keeps
                                    // any surrounding whitespace, so a submit element spread over
                                    // several lines keeps its line breaks.
                                    String submitS = submit.getTextContent();
                                    if (submitS != null && !submitS.isEmpty()) {
                                        parsedTemplate.submitText = submitS;
                                    }
                                }
                            }

                            // The receipt value is not stored on the ParsedTemplate; it is written
                            // into the session's contactPhone, so the last screen with a receipt
                            // value, across all flows parsed, wins.
                            if (receipts != null && receipts.getLength() > 0) {
                                Element receipt = (Element) receipts.item(0);
                                if (receipt != null) {
                                    String contactPhone = receipt.getAttribute("value");
                                    if (contactPhone != null && !contactPhone.isEmpty()) {
                                        if (AppSession.instance == null) {
                                            AppSession.instance = new AppSession(AppSession.context);
                                        }
                                        AppSession.instance.contactPhone = contactPhone;
                                    }
                                }
                            }
                        }
                    }

                    // The control element is looked up on the whole screen, not the section, so
                    // conditions are read even when the screen has no section.
                    NodeList control = screen.getElementsByTagName("control");
                    if (control != null && control.getLength() > 0) {
                        Element controlTag = (Element) control.item(0);
                        if (controlTag != null) {
                            NodeList conditions = controlTag.getElementsByTagName("condition");
                            if (conditions != null && conditions.getLength() > 0) {
                                List<Condition> conditionsList = new ArrayList<>();
                                if (conditions != null && conditions.getLength() > 0) {
                                    for (int i = 0; i < conditions.getLength(); i++) {
                                        Element condition = (Element) conditions.item(i);
                                        if (condition != null) {
                                            String type = condition.getAttribute("conditionType");
                                            String id = condition.getAttribute("id");
                                            String isTrue = condition.getAttribute("onTrue");
                                            String execution = condition.getAttribute("execution");
                                            // The condition's text content becomes conditionValue,
                                            // while type, id, onTrue and execution come from
                                            // attributes; empty values leave their fields unset.
                                            String value = condition.getTextContent();
                                            Condition conditionObject = new Condition();
                                            if (type != null && !type.isEmpty()) {
                                                conditionObject.conditionType = type;
                                            }
                                            if (value != null && !value.isEmpty()) {
                                                conditionObject.conditionValue = value;
                                            }
                                            if (execution != null && !execution.isEmpty()) {
                                                conditionObject.execution = execution;
                                            }
                                            if (id != null && !id.isEmpty()) {
                                                conditionObject.id = id;
                                            }
                                            if (isTrue != null && !isTrue.isEmpty()) {
                                                conditionObject.onTrue = isTrue;
                                            }
                                            conditionsList.add(conditionObject);
                                        }
                                    }
                                }
                                if (!conditionsList.isEmpty()) {
                                    parsedTemplate.controls = conditionsList;
                                }
                            }
                        }
                    }
                }

                // Added outside the null check, so each screen index gives exactly one entry, even
                // one with only its flow id filled.
                screenList.add(parsedTemplate);
            }
        }
        return screenList;
    }

    // A nationality listed under "nationality_visa" needs a visa; any other is visa-free
    public static boolean isVisaFree(String currentNationality) {
        // Only the first "nationality_visa" parameter is read. Example: with items "ABC" and "DEF"
        // listed, "abc" returns false and "XYZ" returns true. With no configuration or an empty
        // list every nationality returns true, and a null nationality also returns true because
        // equalsIgnoreCase(null) is false.
        Configuration config = findActiveConfig();
        List<LookupItem> items = null;
        if (config != null) {
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter item : parameters) {
                    if (item.type.equalsIgnoreCase("nationality_visa")) {
                        items = item.items;
                        break;
                    }
                }
            }
        }

        if (items != null && !items.isEmpty()) {
            for (LookupItem item : items) {
                if (item.item != null) {
                    if (item.item.equalsIgnoreCase(currentNationality)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a ParsedNotice from the first notices element of a parsed document: the name comes
     * from the lookup item, and isMandatory is true when any key/value string equals
     * "mandatory=true" ignoring case. Each notice element with at least one of header, image or
     * text becomes a Notice, and the first noticeAction text is stored as the group's action. Null
     * comes back when the document has no notices element, or when it has neither an action nor
     * any kept notice.
     */
    private static ParsedNotice parseNoticeGroup(LookupItem item, Document doc) {
        NodeList nodeList = doc.getElementsByTagName("notices");
        if (nodeList != null && nodeList.getLength() > 0) {
            ParsedNotice noticeObj = new ParsedNotice();
            noticeObj.name = item.name;
            boolean isMandatory = false;
            if (item != null) {
                if (item.keyvalues != null) {
                    for (String load : item.keyvalues) {
                        if (load != null) {
                            // The whole string must match, so "mandatory=TRUE" counts but
                            // "mandatory= true" or "mandatory=true;" do not.
                            if (load.equalsIgnoreCase("mandatory=true")) {
                                isMandatory = true;
                                break;
                            }
                        }
                    }
                }
            }
            noticeObj.isMandatory = isMandatory;
            Element docE = (Element) nodeList.item(0);
            if (docE != null) {
                NodeList noticeNodes = docE.getElementsByTagName("notice");
                ArrayList<Notice> noticeNode = new ArrayList<>();
                if (noticeNodes != null && noticeNodes.getLength() > 0) {
                    for (int i = 0; i < noticeNodes.getLength(); i++) {
                        Notice notice = new Notice();
                        Element element = (Element) noticeNodes.item(i);
                        if (element != null) {
                            if (element.hasAttribute("id")) {
                                String loadA = element.getAttribute("id");
                                if (loadA != null && !loadA.isEmpty()) {
                                    try {
                                        // A non-integer id such as "a1" is ignored and the notice
                                        // keeps its default id.
                                        notice.id = Integer.parseInt(loadA);
                                    } catch (NumberFormatException exception) {
                                        exception.getMessage();
                                    }
                                }
                            }
                            NodeList images = element.getElementsByTagName("noticeImage");
                            if (images != null && images.getLength() > 0) {
                                Node imageNode = images.item(0);
                                if (imageNode != null) {
                                    String loadB = imageNode.getTextContent();
                                    if (loadB != null && !loadB.isEmpty()) {
                                        // The image text is trimmed, while the header and text
                                        // below keep their whitespace.
                                        notice.noticeImage = imageNode.getTextContent().trim();
                                    }
                                }
                            }
                            NodeList header = element.getElementsByTagName("noticeHeader");
                            if (header != null && header.getLength() > 0) {
                                Node loadBero = header.item(0);
                                if (loadBero != null) {
                                    String otherLoad = loadBero.getTextContent();
                                    if (otherLoad != null && !otherLoad.isEmpty()) {
                                        notice.noticeHeader = loadBero.getTextContent();
                                    }
                                }
                            }
                            NodeList text = element.getElementsByTagName("noticeText");
                            if (text != null && text.getLength() > 0) {
                                Node noose = text.item(0);
                                if (noose != null) {
                                    String aThing = noose.getTextContent();
                                    if (aThing != null && !aThing.isEmpty()) {
                                        notice.noticeText = noose.getTextContent();
                                    }
                                }
                            }
                            // Skip notices with no header, image or text
                            if (notice.noticeHeader == null || notice.noticeHeader.isEmpty()) {
                                if (notice.noticeImage == null || notice.noticeImage.isEmpty()) {
                                    if (notice.noticeText == null || notice.noticeText.isEmpty()) {
                                        continue;
                                    }
                                }
                            }
                            noticeNode.add(notice);
                        }
                    }
                }
                // Set even when empty; the group is still kept below if it has an action.
                noticeObj.noticesList = noticeNode;
                NodeList actions = docE.getElementsByTagName("noticeAction");
                if (actions != null && actions.getLength() > 0) {
                    Element action = (Element) actions.item(0);
                    if (action != null) {
                        String value = action.getTextContent();
                        if (value != null) {
                            if (!value.isEmpty()) {
                                noticeObj.noticeAction = action.getTextContent();
                            }
                        }
                    }
                }
            }
            // Example: a notices element with one noticeAction and no usable notice still returns
            // a group with an empty notice list.
            if (noticeObj.noticeAction == null && (noticeObj.noticesList == null || noticeObj.noticesList.isEmpty())) {
                return null;
            }
            return noticeObj;
        }
        return null;
    }

    /**
     * Uses the session's cached sessionData when present, otherwise parses the template again.
     * Returns FLIFO_2 or FLIFO_3 for the first expected "flightinfo" entry whose id is "FLIFO2" or
     * "FLIFO3" ignoring case, and FLIFO_1 for everything else. A freshly parsed map is not stored
     * back into the session, and parsing again also resets the session's flowId.
     */
    public static FlightInfoActivity.FlightType getFlightInfoVersion() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        HashMap<String, Object> sessionObject = AppSession.instance.sessionData;
        if (sessionObject == null) {
            sessionObject = parseTemplate();
        }

        if (sessionObject != null && sessionObject.containsKey("expected")) {
            // Unchecked cast; parseTemplate fills the "expected" key with a list of ExpectedValue.
            List<ExpectedValue> expected = (List<ExpectedValue>) sessionObject.get("expected");
            if (expected != null && !expected.isEmpty()) {
                for (ExpectedValue exp : expected) {
                    // A flightinfo entry with any other id is passed over and the search continues
                    // with later entries.
                    if (exp.expected != null && exp.expected.equalsIgnoreCase("flightinfo")) {
                        if (exp.id != null) {
                            if (exp.id.equalsIgnoreCase("FLIFO2")) {
                                return FlightInfoActivity.FlightType.FLIFO_2;
                            } else if (exp.id.equalsIgnoreCase("FLIFO3")) {
                                return FlightInfoActivity.FlightType.FLIFO_3;
                            }
                        }
                    }
                }
            }
        }
        return FlightInfoActivity.FlightType.FLIFO_1;
    }

    /**
     * True only when the selected form template's cid equals "MIA" ignoring case; false when no
     * template is selected or its cid is null.
     */
    public static boolean isMiamiForm() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        FormTemplateSummary summary = AppSession.instance.selectedFormDict;
        return summary != null && summary.cid != null && summary.cid.equalsIgnoreCase("MIA");
    }

    /**
     * Compares the header's responseType with one fixed string ignoring case; false for a null
     * header or a null type, as are the similar checks below.
     */
    public static boolean isNumericResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("numeric");
    }

    public static boolean isEmailResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("email");
    }

    /**
     * Also needs isScrollablelist set and at least one option, so a "monetaryAmount" header
     * without options returns false.
     */
    public static boolean isScrollableMonetaryAmount(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("monetaryAmount") && header.isScrollablelist && header.options != null && !header.options.isEmpty();
    }

    /**
     * Same rule as isScrollableMonetaryAmount, for the "SelectedOption" response type.
     */
    public static boolean isScrollableSelectedOption(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("SelectedOption") && header.isScrollablelist && header.options != null && !header.options.isEmpty();
    }

    /**
     * Matches "phone" ignoring case, so "Phone" and "PHONE" both count.
     */
    public static boolean isPhoneResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("phone");
    }

    /**
     * Matches "date" ignoring case; a type such as "datetime" does not count.
     */
    public static boolean isDateResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("date");
    }

    /**
     * Parses the template again on every call, unlike getFlightInfoVersion which uses cached
     * session data. Returns "PROFILE2" or "PROFILE3" for the first expected "profile" entry with
     * that id ignoring case; anything else, including a parse failure, gives "PROFILE1". Each call
     * also resets the session's flowId and may set contactPhone through parseTemplate.
     */
    public static String getProfileVersion() {
        HashMap<String, Object> sessionObject = parseTemplate();
        if (sessionObject != null) {
            if (sessionObject.containsKey("expected")) {
                List<ExpectedValue> expected = (List<ExpectedValue>) sessionObject.get("expected");
                if (expected != null && !expected.isEmpty()) {
                    for (ExpectedValue exp : expected) {
                        if (exp.expected != null && exp.expected.equalsIgnoreCase("profile")) {
                            if (exp.id != null) {
                                if (exp.id.equalsIgnoreCase("PROFILE2")) {
                                    return "PROFILE2";
                                } else if (exp.id.equalsIgnoreCase("PROFILE3")) {
                                    return "PROFILE3";
                                }
                            }
                        }
                    }
                }
            }
        }
        return "PROFILE1";
    }

    /**
     * Parses the colour string that applyFormOptions stored in contactEmail with Color.parseColor,
     * which accepts forms such as "#RRGGBB" and throws IllegalArgumentException for text it cannot
     * read. When the string is null or empty, ContextCompat.getColor resolves
     * default_primary_color against AppSession.context instead.
     */
    public static int getPrimaryColor() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }

        String primary = AppSession.instance.contactEmail;
        if (primary != null && !primary.isEmpty()) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            return Color.parseColor(AppSession.instance.contactEmail);
        }
        return ContextCompat.getColor(AppSession.context, R.color.default_primary_color);
    }

    /**
     * Order of choice: the secondaryColor string held in paymentToken unless it is "#FFFFFF", then
     * the primaryColor string held in contactEmail, then default_secondary_color. Example:
     * paymentToken "#ffffff" and contactEmail "#336699" return the parsed "#336699"; paymentToken
     * "#ffffff" with no primary returns the default secondary colour.
     */
    public static int getSecondaryColor() {
        if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
        }
        String secondary = AppSession.instance.paymentToken;
        if (secondary != null && !secondary.isEmpty()) {
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            // Only the exact text "#FFFFFF" in any case counts as white here; "#FFF" or "white" is
            // parsed and returned as it is.
            if (!AppSession.instance.paymentToken.equalsIgnoreCase("#FFFFFF")) {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                return Color.parseColor(AppSession.instance.paymentToken);
            }
            // A white secondary color falls back to the primary color
            if (AppSession.instance == null) {
                AppSession.instance = new AppSession(AppSession.context);
            }
            String primary = AppSession.instance.contactEmail;
            if (primary != null && !primary.isEmpty()) {
                if (AppSession.instance == null) {
                    AppSession.instance = new AppSession(AppSession.context);
                }
                return Color.parseColor(AppSession.instance.contactEmail);
            }
        }
        // Also reached when no secondary colour is set at all, without trying the primary colour.
        return ContextCompat.getColor(AppSession.context, R.color.default_secondary_color);
    }
}
