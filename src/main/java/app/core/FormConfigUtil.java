/*
 * Resolves the active configuration for the user stored under the MPC_cid preference and derives
 * lookup lists from its typed parameters, such as top_country, nationality, airline, airport,
 * options, notices and nationality_visa, calling getActiveConfig afresh on each lookup. It also
 * parses the selected form's XML template into a map from flow id to screen sections, plus
 * reserved expected and notification entries. Preferences, the BookingSession singleton and the
 * DAO session are created on demand in static fields, and BookingSession.context must be set
 * before any of them. applyFormOptions copies option key-values into session fields that the color
 * getters read afterwards. Template parsing writes flowId and pendingToken into the session.
 */
package app.core;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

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
 * Provides lookups against the currently active form configuration.
 * Static methods cover configuration retrieval and simple list-building operations.
 * {@link #parseFormTemplate()} handles the full XML template parsing pipeline.
 * Default airport and airline are resolved from shared preferences.
 */
public final class FormConfigUtil {

    // ------------------------------------------------------------------
    // Active configuration + basic lookups
    // ------------------------------------------------------------------

    /**
     * Returns the only {@link Configuration} stored for the MPC_cid in shared preferences.
     * When several exist, returns the one whose {@link FormTemplateSummary} matches the
     * currently selected form template. Returns {@code null} when no match is found.
     */
    public static Configuration getActiveConfig() {
        // The preferences object is cached in PrefsCache.prefs, so only the first call across all
        // methods here opens it; later calls reuse the cached instance.
        SharedPreferences preferences = PrefsCache.prefs;
        if (preferences == null) {
            // The preferences, session and database are created on first use, so this works before
            // any explicit setup, provided BookingSession.context is already set.
            preferences = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            PrefsCache.prefs = preferences;
        }
        // A missing MPC_cid leaves cid null, which skips the filter below and leaves userConfigs
        // empty, so the method ends up returning null.
        String cid = preferences.getString("MPC_cid", null);

        // The session and the DAO session live in static fields, so every method in this class
        // shares one BookingSession and one FormDaoSession once either has been created.
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.dbHelper == null) {
            BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
        }
        BookingSession sessionObj = BookingSession.instance;
        FormDaoSession db = BookingSession.dbHelper;
        // loadAll reads every stored configuration entry, and the cid match ignores case, so a
        // stored "abc1" matches a preference value "ABC1". Entries with a null cid never match.
        List<ConfigEntry> all = db.configDao.loadAll();
        List<ConfigEntry> userConfigs = new ArrayList<>();
        if (all != null && cid != null) {
            for (ConfigEntry c : all) {
                if (c.cid != null && c.cid.equalsIgnoreCase(cid)) {
                    userConfigs.add(c);
                }
            }
        }

        // A single match is returned without checking the selected template, even if its summary
        // names a different template. A non-null entry's configData is returned as it is, null
        // included, without falling through to the template match.
        if (userConfigs.size() == 1) {
            ConfigEntry single = userConfigs.get(0);
            if (single != null) return single.configData;
        }

        // Multiple configs for this user — match by selected form template id
        FormTemplateSummary selectedFormDict = sessionObj.selectedFormDict;
        // With zero or several matches, the selected template id chooses one, and the first match
        // in loadAll order wins. With no selection this step is skipped and null is returned.
        if (selectedFormDict != null) {
            Long selectedId = selectedFormDict.idFormTemplate;
            if (!userConfigs.isEmpty()) {
                for (ConfigEntry entity : userConfigs) {
                    Configuration c = entity.configData;
                    if (c != null && c.formTemplateSummary != null
                            && CommonUtils.equalsLong(c.formTemplateSummary.idFormTemplate, selectedId)) {
                        return c;
                    }
                }
            }
        }

        return null;
    }

    /** Returns the "top_country" parameter items sorted A→Z. Returns empty list if none found. */
    public static List<LookupItem> getTopCountries() {
        Configuration config = getActiveConfig();
        if (config != null && config.parameters != null) {
            for (Parameter param : config.parameters) {
                if (param.type != null && param.type.equalsIgnoreCase("top_country")
                        && param.items != null) {
                    List<LookupItem> sorted = param.items;
                    // Only the first top_country parameter with non-null items is used. The sort
                    // reorders the configuration's own items list, since that list itself is
                    // returned. compareTo is case-sensitive, so "Zambia" comes before "albania"
                    // because 'Z' is 90 and 'a' is 97.
                    Collections.sort(sorted, new Comparator<LookupItem>() {
                        @Override
                        public int compare(LookupItem a, LookupItem b) {
                            return a.name.compareTo(b.name);
                        }
                    });
                    return sorted;
                }
            }
        }
        // A fresh empty list is returned instead of null, so callers can iterate or add without a
        // null check.
        return new ArrayList<>();
    }

    /** Returns the current user's available form summaries. */
    public static List<FormTemplateSummary> getFormTemplateSummaries() {
        SharedPreferences preferences = PrefsCache.prefs;
        if (preferences == null) {
            preferences = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            PrefsCache.prefs = preferences;
        }
        String cid = preferences.getString("MPC_cid", null);

        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        if (BookingSession.dbHelper == null) {
            BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
        }
        FormDaoSession db = BookingSession.dbHelper;
        List<ConfigEntry> all = db.configDao.loadAll();
        // Filters by cid exactly as getActiveConfig does, but every matching configuration
        // contributes its summary, in loadAll order. A missing cid or no matches gives an empty
        // list, never null.
        List<FormTemplateSummary> result = new ArrayList<>();
        if (all != null && cid != null) {
            for (ConfigEntry c : all) {
                if (c.cid != null && c.cid.equalsIgnoreCase(cid)) {
                    Configuration config = c.configData;
                    if (config != null && config.formTemplateSummary != null) {
                        result.add(config.formTemplateSummary);
                    }
                }
            }
        }
        return result;
    }

    /** Returns the nationality codes of the active configuration, falling back to the full country list. */
    public static List<String> getNationalityCodes() {
        // 1. Try the nationality parameter from config
        List<LookupItem> nationalities = getNationalities();

        // 2. Fall back to the full country list
        if (nationalities.isEmpty()) {
            // The fallback fills the same list object that getNationalities returned. Each Country
            // becomes an LookupItem with ISO3 as the item and Name as the name.
            List<Country> bundled = CommonUtils.clone(
                    CountryRepository.getInstance().countries);
            // If the bundled country list is also null or empty, nationalities stays empty and an
            // empty code list is returned.
            if (bundled != null && !bundled.isEmpty()) {
                for (Country c : bundled) {
                    nationalities.add(new LookupItem(c.ISO3, c.Name));
                }
            }
        }

        // Codes keep the list order: the configured order, or the cloned country order in the
        // fallback case. Items whose code is null or empty are dropped.
        List<String> codes = new ArrayList<>();
        if (!nationalities.isEmpty()) {
            for (LookupItem nat : nationalities) {
                if (CommonUtils.isNotEmpty(nat.item)) codes.add(nat.item);
            }
        }
        return codes;
    }

    /** Builds a mixed list of popular countries and other countries, optionally preceded by section labels. */
    public static List<Object> buildCountryOptions(List<Country> countries, boolean includeTop, boolean includeAll) {
        // The result mixes String section labels with LookupItem and Country objects, so callers
        // must check each element's type. With both flags true the order is "POPULAR", the popular
        // items, "ALL", then the countries. With includeAll false the same items appear without
        // labels.
        List<Object> output = new ArrayList<>();
        if (includeTop) {
            List<LookupItem> popular = getTopCountries();
            // A label is added only when its section has items, so an empty popular list or
            // country list never produces a lone "POPULAR" or "ALL".
            if (popular != null && !popular.isEmpty()) {
                if (includeAll) {
                    output.add("POPULAR");
                }

                // This re-sorts the list that getTopCountries already sorted case-sensitively, now
                // ignoring case, so "albania" precedes "Zambia". Because getTopCountries returns
                // the configuration's own list, that list is reordered as well.
                Collections.sort(popular, new Comparator<LookupItem>() {
                    @Override
                    public int compare(LookupItem one, LookupItem two) {
                        return one.name.compareToIgnoreCase(two.name);
                    }
                });
                output.addAll(popular);
            }
        }
        if (countries != null && !countries.isEmpty()) {
            if (includeAll) {
                output.add("ALL");
            }

            // Sorts the caller's list in place, so the list passed in is reordered too.
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country one, Country two) {
                    return one.Name.compareToIgnoreCase(two.Name);
                }
            });
            output.addAll(countries);
        }
        return output;
    }

    /** Like {@link #buildCountryOptions}, but for a list that may mix countries and parameter items. */
    public static List<Object> buildMixedOptions(List<Object> mixedList, boolean includeTop, boolean includeAll) {
        // Same layout and label rules as buildCountryOptions. The second section may hold Country
        // and LookupItem objects in any mix.
        List<Object> output = new ArrayList<>();
        if (includeTop) {
            List<LookupItem> popular = getTopCountries();
            if (popular != null && !popular.isEmpty()) {
                if (includeAll) {
                    output.add("POPULAR");
                }

                Collections.sort(popular, new Comparator<LookupItem>() {
                    @Override
                    public int compare(LookupItem one, LookupItem two) {
                        return one.name.compareToIgnoreCase(two.name);
                    }
                });
                output.addAll(popular);
            }
        }
        if (mixedList != null && !mixedList.isEmpty()) {
            if (includeAll) {
                output.add("ALL");
            }

            // Sorts the caller's list in place. Countries and parameter items are ordered together
            // by name; any other object, or one without a name, sorts after them and compares as 0.
            Collections.sort(mixedList, new Comparator<Object>() {
                @Override
                public int compare(Object one, Object two) {
                    // For example, a Country named "peru" and a LookupItem named "Chile" sort as
                    // Chile, then peru. Comparing a plain String label with either one returns 1,
                    // which places the String after it.
                    String n1 = one instanceof Country ? ((Country) one).Name
                            : one instanceof LookupItem ? ((LookupItem) one).name : null;
                    String n2 = two instanceof Country ? ((Country) two).Name
                            : two instanceof LookupItem ? ((LookupItem) two).name : null;
                    if (n1 == null || n2 == null) {
                        return n1 == null ? (n2 == null ? 0 : 1) : -1;
                    }
                    return n1.compareToIgnoreCase(n2);
                }
            });
            output.addAll(mixedList);
        }
        return output;
    }

    /** Returns the "nationality" parameter items from the active configuration. */
    public static List<LookupItem> getNationalities() {
        // A new list is built, so getNationalityCodes can add fallback items without touching the
        // configuration's parameter list. A nationality parameter with an empty items list is
        // passed over in favour of a later one.
        List<LookupItem> output = new ArrayList<>();
        Configuration config = getActiveConfig();
        if (config != null) {
            List<Parameter> plist = config.parameters;
            if (plist != null && !plist.isEmpty()) {
                for (Parameter param : plist) {
                    if (param.type != null && param.type.equalsIgnoreCase("nationality")
                            && param.items != null && !param.items.isEmpty()) {
                        output.addAll(param.items);
                        break;
                    }
                }
            }
        }
        return output;
    }

    /** Returns the airline list sorted A→Z by airline name. Returns empty list if none found. */
    public static List<Airline> getAirlines() {
        // The loop stops at the first parameter typed "airline", even if its items are null, so no
        // later airline parameter is consulted.
        Configuration config = getActiveConfig();
        if (config != null) {
            List<Airline> output = new ArrayList<>();
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter param : parameters) {
                    if (param.type.equalsIgnoreCase("airline")) {
                        List<LookupItem> oList = param.items;
                        if (oList != null) {
                            for (LookupItem item : oList) {
                                // Each Airline is built from the item's name and its item value,
                                // in that argument order.
                                output.add(new Airline(item.name, item.item));
                            }
                        }
                        break;
                    }
                }
                if (!output.isEmpty()) {
                    // The sort is case-sensitive on airlineName. A pair where either name is null
                    // compares as equal, so such airlines are not ordered against the others.
                    Collections.sort(output, new Comparator<Airline>() {
                        @Override
                        public int compare(Airline c1, Airline c2) {
                            if (c1.airlineName != null && c2.airlineName != null) {
                                return c1.airlineName.compareTo(c2.airlineName);
                            }
                            return 0;
                        }
                    });
                    return output;
                }
            }
        }
        // Reached when there is no configuration, no parameters or no airline items. Callers
        // always receive a list, never null.
        return new ArrayList<>();
    }

    /** Returns the airport list sorted with {@link Airport#compareTo}. Returns empty list if none found. */
    public static List<Airport> getAirports() {
        Configuration config = getActiveConfig();
        List<Airport> output = new ArrayList<>();
        if (config != null) {
            List<Parameter> parameters = config.parameters;
            if (parameters != null) {
                for (Parameter param : parameters) {
                    if (param.type.equalsIgnoreCase("airport")) {
                        List<LookupItem> oList = param.items;
                        if (oList != null) {
                            for (LookupItem item : oList) {
                                // Missing key-values leave country, city and tz as empty strings,
                                // never null.
                                String country = "";
                                String city = "";
                                String tz = "";
                                List<String> keyvalues = item.keyvalues;
                                if (keyvalues != null) {
                                    // Each key-value is matched by substring, and its value is cut
                                    // at a fixed offset equal to the key's length, which assumes
                                    // the key starts the string. "city=Lima" gives "Lima" via
                                    // substring(5), and "country=PE" gives "PE" via substring(8).
                                    // A later entry for the same key overwrites an earlier one.
                                    for (String kv : keyvalues) {
                                        if (kv.contains("tz=")) {
                                            tz = kv.substring(3);
                                        }
                                        if (kv.contains("city=")) {
                                            city = kv.substring(5);
                                        }
                                        if (kv.contains("country=")) {
                                            country = kv.substring(8);
                                        }
                                    }
                                }
                                // The constructor receives name, city, the item code, country and
                                // tz, in that order.
                                output.add(new Airport(item.name, city, item.item, country, tz));
                            }
                        }
                        break;
                    }
                }
            }
        }
        if (!output.isEmpty()) {
            Collections.sort(output);
            return output;
        }
        return new ArrayList<>();
    }

    /**
     * Copies string-based option flags from the active config into {@link BookingSession} fields.
     */
    public static void applyFormOptions() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession sessionObj = BookingSession.instance;
        // All eight fields are reset first, so options absent from the current configuration do
        // not keep values set by an earlier call.
        sessionObj.activeCode = null;
        sessionObj.bookingRef = null;
        sessionObj.flowTag = null;
        sessionObj.editing = false;
        sessionObj.manualMode = false;
        sessionObj.ready = false;
        sessionObj.offlineMode = false;
        sessionObj.refreshPending = false;
        // getOptionItems returns null when no options parameter exists, and the reset values then
        // stand.
        List<LookupItem> config = getOptionItems();
        if (config != null && !config.isEmpty()) {
            for (LookupItem item : config) {
                List<String> list = item.keyvalues;
                if (list != null) {
                    for (String kv : list) {
                        // The checks form an else-if chain, so each key-value sets at most one
                        // field. String options have the key text removed: "primaryColor=#336699"
                        // stores "#336699" in activeCode, which getPrimaryColor later parses. The
                        // secondaryColor value goes to bookingRef, which getSecondaryColor reads.
                        if (kv.contains("primaryColor=")) {
                            sessionObj.activeCode = kv.replace("primaryColor=", "");
                        } else if (kv.contains("secondaryColor=")) {
                            sessionObj.bookingRef = kv.replace("secondaryColor=", "");
                        } else if (kv.contains("defaultImages=")) {
                            sessionObj.flowTag = kv.replace("defaultImages=", "");
                        } else if (kv.contains("allowMixedNationality=")) {
                            // Boolean options can only switch a field on. Any value ending in
                            // "true" sets it, so "noManualEntry=true" sets manualMode, while
                            // "noManualEntry=false" leaves the false from the reset.
                            if (kv.endsWith("true")) {
                                sessionObj.editing = true;
                            }
                        } else if (kv.contains("noManualEntry=")) {
                            if (kv.endsWith("true")) {
                                sessionObj.manualMode = true;
                            }
                        } else if (kv.contains("noPhotoLibrary=")) {
                            if (kv.endsWith("true")) {
                                sessionObj.ready = true;
                            }
                        } else if (kv.contains("singleProfile=")) {
                            if (kv.endsWith("true")) {
                                sessionObj.offlineMode = true;
                            }
                        } else if (kv.contains("customReceipt=")) {
                            if (kv.endsWith("true")) {
                                sessionObj.refreshPending = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /** Finds the "options" parameter in the active configuration and returns its items. */
    private static List<LookupItem> getOptionItems() {
        Configuration config = getActiveConfig();
        if (config != null && config.parameters != null) {
            for (Parameter param : config.parameters) {
                // Returns the first options parameter's items as the configuration's own list,
                // which may be null or empty.
                if (param.type.equalsIgnoreCase("options")) {
                    return param.items;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Default resolution (airport/airline from user defaults)
    // ------------------------------------------------------------------

    /** Resolves MPC_defaultAirport to the matching {@link Airport} from the active config. Returns null if not found. */
    public static Airport getDefaultAirport() {
        SharedPreferences preferences = PrefsCache.prefs;
        if (preferences == null) {
            preferences = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            PrefsCache.prefs = preferences;
        }
        // An absent or empty MPC_defaultAirport returns null without building the airport list.
        String defaultAirportCode = preferences.getString("MPC_defaultAirport", null);
        if (CommonUtils.isNotEmpty(defaultAirportCode)) {
            // getAirports resolves the configuration and rebuilds the list on every call. The
            // first airport whose code matches, ignoring case, is returned.
            List<Airport> airports = getAirports();
            for (Airport ap : airports) {
                if (ap.code != null && ap.code.equalsIgnoreCase(defaultAirportCode)) {
                    return ap;
                }
            }
        }
        return null;
    }

    /** Resolves MPC_defaultAirline to the matching {@link Airline} from the active config. Returns null if not found. */
    public static Airline getDefaultAirline() {
        SharedPreferences preferences = PrefsCache.prefs;
        if (preferences == null) {
            preferences = BookingSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
            PrefsCache.prefs = preferences;
        }
        // An absent or empty MPC_defaultAirline returns null. Otherwise the rebuilt airline list
        // is searched, and the first code match that ignores case wins.
        String defaultAirlineCode = preferences.getString("MPC_defaultAirline", null);
        if (CommonUtils.isNotEmpty(defaultAirlineCode)) {
            List<Airline> airlines = getAirlines();
            for (Airline al : airlines) {
                if (al.airlineCode != null && al.airlineCode.equalsIgnoreCase(defaultAirlineCode)) {
                    return al;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Form template parsing
    // ------------------------------------------------------------------

    /**
     * Parses the selected {@link FormTemplateSummary}'s stored template blob into a
     * {@link HashMap} keyed by flow id, with reserved keys for {@code "expected"} and {@code "notification"}.
     * Also side-effects {@link BookingSession#flowId} and {@link BookingSession#pendingToken}.
     * Returns {@code null} if parsing fails or no template is found.
     */
    public static HashMap<String, Object> parseFormTemplate() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession sessionObj = BookingSession.instance;
        // Nothing is parsed without a selected template id. That id is the same one
        // getActiveConfig matches against, and here it loads the stored Form.
        if (sessionObj.selectedFormDict != null && sessionObj.selectedFormDict.idFormTemplate != null) {
            if (BookingSession.dbHelper == null) {
                BookingSession.dbHelper = new DatabaseMaster(BookingSession.context).createSession();
            }
            FormDaoSession db = BookingSession.dbHelper;
            Form form = (Form) db.formDao.load(sessionObj.selectedFormDict.idFormTemplate);
            if (form != null) {
                String content = form.template;
                // Try to parse template xml data
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db2 = dbf.newDocumentBuilder();
                    InputSource is = new InputSource();
                    // The template is read from the in-memory string. A null template makes the
                    // StringReader constructor throw, which the catch below absorbs, so the method
                    // returns null.
                    is.setCharacterStream(new StringReader(content));
                    Document doc = db2.parse(is);
                    if (doc != null) {
                        HashMap<String, Object> temFlows = new HashMap<>();
                        NodeList templateList = doc.getElementsByTagName("template");
                        // flowId is cleared only after a successful parse. It ends up holding the
                        // first flow with a non-empty id, or null when there is none, while a
                        // failed parse keeps the previous value.
                        sessionObj.flowId = null;
                        if (templateList != null && templateList.getLength() > 0) {
                            // Only the first template element is read, and any further template
                            // elements are ignored.
                            Element firstTemplate = (Element) templateList.item(0);
                            if (firstTemplate != null) {
                                // getElementsByTagName searches all descendants, so flows and
                                // their screens nested at any depth are collected in document
                                // order.
                                NodeList flowList = firstTemplate.getElementsByTagName("flow");
                                if (flowList != null && flowList.getLength() > 0) {
                                    for (int f = 0; f < flowList.getLength(); f++) {
                                        Element flow = (Element) flowList.item(f);
                                        if (flow != null) {
                                            NodeList screenList = flow.getElementsByTagName("screen");
                                            if (screenList != null) {
                                                String fid = flow.getAttribute("id");
                                                if (CommonUtils.isNotEmpty(fid)) {
                                                    // Remember the first flow id
                                                    if (sessionObj.flowId == null) {
                                                        sessionObj.flowId = fid;
                                                    }
                                                    // parseSections yields one entry per screen element,
                                                    // so only a flow with no screens is left out of the
                                                    // map. Its id can still become flowId.
                                                    List<ParsedTemplate> sections = parseSections(fid, screenList);
                                                    if (!sections.isEmpty()) {
                                                        temFlows.put(fid, sections);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Each element child of the first expected element becomes one
                                // ExpectedValue, with its tag name as the type. A child element
                                // named flightinfo with id FLIFO2 gives expected "flightinfo" and
                                // id "FLIFO2", which getFlightInfoVariant maps to FLIFO_2.
                                NodeList expectedList = firstTemplate.getElementsByTagName("expected");
                                if (expectedList != null && expectedList.getLength() > 0) {
                                    Element expected = (Element) expectedList.item(0);
                                    if (expected != null) {
                                        NodeList expectedDataList = expected.getChildNodes();
                                        if (expectedDataList != null && expectedDataList.getLength() > 0) {
                                            List<ExpectedValue> expectedValues = new ArrayList<>();
                                            for (int ed = 0; ed < expectedDataList.getLength(); ed++) {
                                                // child nodes may include whitespace text nodes; only elements count
                                                Element expectedData = expectedDataList.item(ed) instanceof Element
                                                        ? (Element) expectedDataList.item(ed) : null;
                                                if (expectedData != null) {
                                                    ExpectedValue expectedValue = new ExpectedValue();
                                                    String id = expectedData.getAttribute("id");
                                                    String expectedType = expectedData.getTagName();
                                                    if (CommonUtils.isNotEmpty(expectedType)) {
                                                        expectedValue.expected = expectedType;
                                                    }
                                                    if (CommonUtils.isNotEmpty(id)) {
                                                        expectedValue.id = id;
                                                    }
                                                    if (expectedValue.expected != null || expectedValue.id != null) {
                                                        expectedValues.add(expectedValue);
                                                    }
                                                }
                                            }
                                            if (!expectedValues.isEmpty()) {
                                                temFlows.put("expected", expectedValues);
                                            }
                                        }
                                    }
                                }
                                // The first notification element's full text content is stored,
                                // including any surrounding whitespace. If that text is empty, no
                                // key is added.
                                NodeList notificationList = firstTemplate.getElementsByTagName("notification");
                                if (notificationList != null && notificationList.getLength() > 0) {
                                    Node notification = notificationList.item(0);
                                    if (notification != null && CommonUtils.isNotEmpty(notification.getTextContent())) {
                                        temFlows.put("notification", notification.getTextContent());
                                    }
                                }
                            }
                        }
                        // A parsed document with no template element returns an empty map, not
                        // null. Callers can therefore tell "parsed but empty" apart from "no
                        // selection, no form or failed parse".
                        return temFlows;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        // Reached when nothing is selected, the form is missing, or parsing threw.
        return null;
    }

    // ------------------------------------------------------------------
    // Notices parsing
    // ------------------------------------------------------------------

    /** Parses the "notices" parameter of the active configuration into notice groups; {@code null} if none. */
    public static ArrayList<ParsedNotice> getNotices() {
        List<LookupItem> notices = null;
        Configuration config = getActiveConfig();
        if (config != null && config.parameters != null) {
            for (Parameter param : config.parameters) {
                // Only the first notices parameter is used. Each of its items carries an XML
                // fragment in its item field.
                if (param.type.equalsIgnoreCase("notices")) {
                    notices = param.items;
                    break;
                }
            }
        }
        if (notices != null && !notices.isEmpty()) {
            return parseNotices(notices);
        }
        return null;
    }

    /** Parses notice XML fragments from a config parameter list. Returns {@code null} if all empty. */
    private static ArrayList<ParsedNotice> parseNotices(List<LookupItem> oList) {
        ArrayList<ParsedNotice> result = new ArrayList<>();
        if (oList != null && !oList.isEmpty()) {
            // A single InputSource is reused, and each item sets a fresh StringReader before
            // parsing, so one fragment's reader is never read again for the next.
            final InputSource is = new InputSource();
            for (LookupItem item : oList) {
                String oItem = item.item;
                // Items with an empty fragment are skipped without parsing. A fragment that fails
                // to parse is also skipped, and the remaining items are still processed.
                if (CommonUtils.isNotEmpty(oItem)) {
                    is.setCharacterStream(new StringReader(oItem));
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        Document doc = db.parse(is);
                        if (doc != null) {
                            ParsedNotice notice = parseNotice(item, doc);
                            if (notice != null) result.add(notice);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }
        // An empty result becomes null, so getNotices returns null both for a missing parameter
        // and for fragments that produced no notice.
        return !result.isEmpty() ? result : null;
    }

    // ------------------------------------------------------------------
    // Section parsing
    // ------------------------------------------------------------------

    /** Parses all screen nodes of a single flow into {@link ParsedTemplate} sections. */
    private static List<ParsedTemplate> parseSections(String flowId, NodeList screenList) {
        // One ParsedTemplate is produced per screen element, including screens with no section or
        // control. The result size therefore equals the number of screen elements under the flow,
        // nested ones included.
        List<ParsedTemplate> sections = new ArrayList<>();
        if (screenList != null && screenList.getLength() > 0) {
            for (int s = 0; s < screenList.getLength(); s++) {
                Element screen = (Element) screenList.item(s);
                ParsedTemplate section = new ParsedTemplate();
                if (screen != null) {
                    section.flowId = flowId;
                    String id = screen.getAttribute("id");
                    if (CommonUtils.isNotEmpty(id)) {
                        section.screenID = id;
                    }
                    // Only the screen's first section element is read, and all the lists below
                    // search that section's descendants.
                    NodeList parseList = screen.getElementsByTagName("section");
                    if (parseList != null && parseList.getLength() > 0) {
                        Element parse = (Element) parseList.item(0);
                        if (parse != null) {
                            NodeList profileList = parse.getElementsByTagName("profile");
                            NodeList internationalList = parse.getElementsByTagName("flightinfo");
                            NodeList footerList = parse.getElementsByTagName("text");
                            NodeList submitList = parse.getElementsByTagName("submit");
                            NodeList receiptList = parse.getElementsByTagName("receipt");
                            NodeList tableList = parse.getElementsByTagName("table");

                            String title = parse.getAttribute("title");
                            // The local id is reused here for the section id and then for the
                            // table id, so after this point it no longer holds the screen id.
                            id = parse.getAttribute("id");
                            if (CommonUtils.isNotEmpty(id)) {
                                section.sectionID = id;
                            }
                            if (CommonUtils.isNotEmpty(title)) {
                                section.sectionTitle = title;
                            }
                            if (tableList != null && tableList.getLength() > 0) {
                                Element table = (Element) tableList.item(0);
                                if (table != null) {
                                    TableData tableView = new TableData();
                                    id = table.getAttribute("id");
                                    if (CommonUtils.isNotEmpty(id)) {
                                        tableView.id = id;
                                    }
                                    // A limit that is not an integer, such as "5a", is ignored and
                                    // leaves the TableData default in place.
                                    String limit = table.getAttribute("limit");
                                    if (CommonUtils.isNotEmpty(limit)) {
                                        try {
                                            tableView.limit = Integer.parseInt(limit);
                                        } catch (NumberFormatException e) {
                                            e.getMessage();
                                        }
                                    }
                                    String text = table.getAttribute("text");
                                    if (CommonUtils.isNotEmpty(text)) {
                                        tableView.text = text;
                                    }
                                    String addRowLabel = table.getAttribute("addRowLabel");
                                    if (CommonUtils.isNotEmpty(addRowLabel)) {
                                        tableView.addRowLabel = addRowLabel;
                                    }
                                    NodeList headerList = table.getElementsByTagName("header");
                                    if (headerList != null && headerList.getLength() > 0) {
                                        List<TableHeader> headers = new ArrayList<>();
                                        // Each header element becomes a TableHeader. Its option
                                        // list is always assigned, and is empty when the header
                                        // has no option children. An option is kept even when both
                                        // its value and text are empty.
                                        for (int i = 0; i < headerList.getLength(); i++) {
                                            Element header = (Element) headerList.item(i);
                                            if (header != null) {
                                                String column = header.getAttribute("column");
                                                String regex = header.getAttribute("regex");
                                                String headerValue = header.getAttribute("value");
                                                String responseType = header.getAttribute("responseType");
                                                String scrollablelist = header.getAttribute("scrollablelist");
                                                String max = header.getAttribute("max");
                                                String min = header.getAttribute("min");
                                                NodeList optionList = header.getElementsByTagName("option");
                                                List<Option> optionsArr = new ArrayList<>();
                                                if (optionList != null && optionList.getLength() > 0) {
                                                    for (int o = 0; o < optionList.getLength(); o++) {
                                                        Element opt = (Element) optionList.item(o);
                                                        if (opt != null) {
                                                            String optionValue = opt.getAttribute("value");
                                                            String optionText = opt.getAttribute("text");
                                                            Option optionObj = new Option();
                                                            if (CommonUtils.isNotEmpty(optionValue)) {
                                                                optionObj.value = optionValue;
                                                            }
                                                            if (CommonUtils.isNotEmpty(optionText)) {
                                                                optionObj.text = optionText;
                                                            }
                                                            optionsArr.add(optionObj);
                                                        }
                                                    }
                                                }
                                                TableHeader headerObj = new TableHeader();
                                                if (CommonUtils.isNotEmpty(headerValue)) {
                                                    headerObj.value = headerValue;
                                                }
                                                if (CommonUtils.isNotEmpty(column)) {
                                                    headerObj.column = column;
                                                }
                                                if (CommonUtils.isNotEmpty(regex)) {
                                                    headerObj.regex = regex;
                                                }
                                                if (CommonUtils.isNotEmpty(responseType)) {
                                                    headerObj.responseType = responseType;
                                                }
                                                if (CommonUtils.isNotEmpty(scrollablelist)) {
                                                    // Boolean.parseBoolean accepts only "true", ignoring
                                                    // case, so "TRUE" gives true and "yes" gives false.
                                                    headerObj.isScrollablelist = Boolean.parseBoolean(scrollablelist);
                                                }
                                                if (CommonUtils.isNotEmpty(min)) {
                                                    headerObj.min = min;
                                                }
                                                if (CommonUtils.isNotEmpty(max)) {
                                                    headerObj.max = max;
                                                }
                                                headerObj.options = optionsArr;
                                                headers.add(headerObj);
                                            }
                                        }
                                        tableView.headers = headers;
                                    }
                                    section.table = tableView;
                                }
                            }
                            // Both country and countries fill section.countryQuestion. When a
                            // section has both, the countries one is written last and wins, with
                            // isMultipleSelectionType true. hasAttribute is used, so an attribute
                            // present with an empty value is still copied as an empty string.
                            NodeList countryList = parse.getElementsByTagName("country");
                            if (countryList != null && countryList.getLength() > 0) {
                                Element country = (Element) countryList.item(0);
                                if (country != null) {
                                    CountryQuestion countryQ = new CountryQuestion();
                                    if (country.hasAttribute("id")) {
                                        countryQ.id = country.getAttribute("id");
                                    }
                                    if (country.hasAttribute("value")) {
                                        countryQ.value = country.getAttribute("value");
                                    }
                                    if (country.hasAttribute("addRowLabel")) {
                                        countryQ.addRowLabel = country.getAttribute("addRowLabel");
                                    }
                                    countryQ.isMultipleSelectionType = false;
                                    section.countryQuestion = countryQ;
                                }
                            }
                            NodeList countriesList = parse.getElementsByTagName("countries");
                            if (countriesList != null && countriesList.getLength() > 0) {
                                Element country = (Element) countriesList.item(0);
                                if (country != null) {
                                    CountryQuestion countryQ = new CountryQuestion();
                                    if (country.hasAttribute("id")) {
                                        countryQ.id = country.getAttribute("id");
                                    }
                                    if (country.hasAttribute("value")) {
                                        countryQ.value = country.getAttribute("value");
                                    }
                                    if (country.hasAttribute("addRowLabel")) {
                                        countryQ.addRowLabel = country.getAttribute("addRowLabel");
                                    }
                                    countryQ.isMultipleSelectionType = true;
                                    section.countryQuestion = countryQ;
                                }
                            }
                            NodeList signatureList = parse.getElementsByTagName("signature");
                            if (signatureList != null && signatureList.getLength() > 0) {
                                Element signature = (Element) signatureList.item(0);
                                if (signature != null) {
                                    // DOM getAttribute returns an empty string for an absent
                                    // attribute, so the signature's id and value are never null
                                    // here.
                                    String signatureId = signature.getAttribute("id");
                                    String signatureValue = signature.getAttribute("value");
                                    Signature sig = new Signature();
                                    sig.id = signatureId;
                                    sig.value = signatureValue;
                                    section.signature = sig;
                                }
                            }
                            NodeList questionList = parse.getElementsByTagName("question");
                            if (questionList != null && questionList.getLength() > 0) {
                                Element question = (Element) questionList.item(0);
                                if (question != null) {
                                    QuestionType question2 = new QuestionType();
                                    if (question.hasAttribute("id")) {
                                        question2.id = question.getAttribute("id");
                                    }
                                    if (question.hasAttribute("flag")) {
                                        question2.flag = question.getAttribute("flag");
                                    }
                                    if (question.hasAttribute("regex")) {
                                        question2.regex = question.getAttribute("regex");
                                    }
                                    if (question.hasAttribute("value")) {
                                        question2.value = question.getAttribute("value");
                                    }
                                    if (question.hasAttribute("min")) {
                                        question2.min = question.getAttribute("min");
                                    }
                                    if (question.hasAttribute("max")) {
                                        question2.max = question.getAttribute("max");
                                    }
                                    if (question.hasAttribute("prefill")) {
                                        question2.prefill = question.getAttribute("prefill");
                                    }
                                    // Only option elements with a non-empty value become Option2
                                    // entries. Any such option forces responseType "options" and
                                    // overrides a responseType attribute. Without such options the
                                    // attribute is used, so a question with responseType "date"
                                    // and no options stays "date"; with neither, the type is
                                    // "inputText".
                                    List<Option2> options2 = new ArrayList<>();
                                    NodeList optionList = question.getElementsByTagName("option");
                                    if (optionList != null && optionList.getLength() > 0) {
                                        for (int optionIndex = 0; optionIndex < optionList.getLength(); optionIndex++) {
                                            Element option = (Element) optionList.item(optionIndex);
                                            if (option != null) {
                                                if (option.hasAttribute("value")) {
                                                    String optionOtherValue = option.getAttribute("value");
                                                    if (CommonUtils.isNotEmpty(optionOtherValue)) {
                                                        Option2 opt = new Option2();
                                                        opt.value = optionOtherValue;
                                                        options2.add(opt);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (!options2.isEmpty()) {
                                        question2.options = options2;
                                        question2.responseType = "options";
                                    } else {
                                        String responseType = question.getAttribute("responseType");
                                        if (CommonUtils.isNotEmpty(responseType)) {
                                            question2.responseType = responseType;
                                        } else {
                                            question2.responseType = "inputText";
                                        }
                                    }
                                    section.question = question2;
                                }
                            }
                            // review works as a flag: its presence alone marks the section, and no
                            // attributes are read.
                            NodeList reviewList = parse.getElementsByTagName("review");
                            if (reviewList != null && reviewList.getLength() > 0) {
                                section.isReview = true;
                            }
                            // The selection is attached to the section only when it has at least
                            // one option element. Options are kept even when every one of their
                            // attributes is empty.
                            NodeList selectionList = parse.getElementsByTagName("selection");
                            if (selectionList != null && selectionList.getLength() > 0) {
                                Element selection = (Element) selectionList.item(0);
                                if (selection != null) {
                                    String selectionValue = selection.getAttribute("value");
                                    String selectionId = selection.getAttribute("id");
                                    Selection selectionObj = new Selection();
                                    selectionObj.selectionId = selectionId;
                                    selectionObj.selectionValue = selectionValue;
                                    List<Option2> options3 = new ArrayList<>();
                                    NodeList optionList = selection.getElementsByTagName("option");
                                    if (optionList != null && optionList.getLength() > 0) {
                                        for (int optionIndex = 0; optionIndex < optionList.getLength(); optionIndex++) {
                                            Element option = (Element) optionList.item(optionIndex);
                                            if (option != null) {
                                                String optionValue = option.getAttribute("value");
                                                String optionCode = option.getAttribute("code");
                                                String optionOnSelect = option.getAttribute("onSelect");
                                                String optionType = option.getAttribute("type");
                                                Option2 optionObj = new Option2();
                                                if (CommonUtils.isNotEmpty(optionValue)) {
                                                    optionObj.value = optionValue;
                                                }
                                                if (CommonUtils.isNotEmpty(optionCode)) {
                                                    optionObj.code = optionCode;
                                                }
                                                if (CommonUtils.isNotEmpty(optionOnSelect)) {
                                                    optionObj.onSelect = optionOnSelect;
                                                }
                                                if (CommonUtils.isNotEmpty(optionType)) {
                                                    optionObj.type = optionType;
                                                }
                                                options3.add(optionObj);
                                            }
                                        }
                                        if (!options3.isEmpty()) {
                                            selectionObj.options = options3;
                                            section.selection = selectionObj;
                                        }
                                    }
                                }
                            }
                            // admissionClass is handled after question and also writes
                            // section.question, so it replaces any question parsed above. Options
                            // are read only when the value attribute is non-empty. responseType
                            // becomes "admissionClass" only when at least one option element
                            // exists, and is otherwise not set here.
                            NodeList travelList = parse.getElementsByTagName("admissionClass");
                            if (travelList != null && travelList.getLength() > 0) {
                                Element admissionClass = (Element) travelList.item(0);
                                if (admissionClass != null) {
                                    QuestionType question2 = new QuestionType();
                                    String admissionClassValue = admissionClass.getAttribute("value");
                                    String admissionClassId = admissionClass.getAttribute("id");
                                    String admissionClassFlag = admissionClass.getAttribute("flag");
                                    if (CommonUtils.isNotEmpty(admissionClassId)) {
                                        question2.id = admissionClassId;
                                    }
                                    if (CommonUtils.isNotEmpty(admissionClassFlag)) {
                                        question2.flag = admissionClassFlag;
                                    }
                                    if (CommonUtils.isNotEmpty(admissionClassValue)) {
                                        question2.value = admissionClassValue;
                                        List<Option2> options2 = new ArrayList<>();
                                        NodeList optionList = admissionClass.getElementsByTagName("option");
                                        if (optionList != null && optionList.getLength() > 0) {
                                            for (int optionIndex = 0; optionIndex < optionList.getLength(); optionIndex++) {
                                                Element option = (Element) optionList.item(optionIndex);
                                                if (option != null) {
                                                    String optionValue = option.getAttribute("value");
                                                    String optionCode = option.getAttribute("code");
                                                    Option2 optionObj = new Option2();
                                                    if (CommonUtils.isNotEmpty(optionValue)) {
                                                        optionObj.value = optionValue;
                                                    }
                                                    if (CommonUtils.isNotEmpty(optionCode)) {
                                                        optionObj.code = optionCode;
                                                    }
                                                    options2.add(optionObj);
                                                }
                                            }
                                            if (!options2.isEmpty()) {
                                                question2.options = options2;
                                                question2.responseType = "admissionClass";
                                            }
                                        }
                                    }
                                    section.question = question2;
                                }
                            }
                            // profile and flightinfo contribute only their id. A missing or empty
                            // id leaves section.profile or flightInfoId unset.
                            if (profileList != null && profileList.getLength() > 0) {
                                Element profile = (Element) profileList.item(0);
                                if (profile != null) {
                                    String profileValue = profile.getAttribute("id");
                                    if (CommonUtils.isNotEmpty(profileValue)) {
                                        ProfileSummary context = new ProfileSummary();
                                        context.id = profileValue;
                                        section.profile = context;
                                    }
                                }
                            }
                            if (internationalList != null && internationalList.getLength() > 0) {
                                Element flightInfo = (Element) internationalList.item(0);
                                if (flightInfo != null) {
                                    String internationalValue = flightInfo.getAttribute("id");
                                    if (CommonUtils.isNotEmpty(internationalValue)) {
                                        section.flightInfoId = internationalValue;
                                    }
                                }
                            }
                            // The first text element's value attribute becomes the footer, whereas
                            // submit below uses the element's text content.
                            if (footerList != null && footerList.getLength() > 0) {
                                Element footer = (Element) footerList.item(0);
                                if (footer != null) {
                                    String footerValue = footer.getAttribute("value");
                                    if (CommonUtils.isNotEmpty(footerValue)) {
                                        section.sectionFooter = footerValue;
                                    }
                                }
                            }
                            if (submitList != null && submitList.getLength() > 0) {
                                Element submit = (Element) submitList.item(0);
                                if (submit != null) {
                                    String submitValue = submit.getTextContent();
                                    if (CommonUtils.isNotEmpty(submitValue)) {
                                        section.submitText = submitValue;
                                    }
                                }
                            }
                            if (receiptList != null && receiptList.getLength() > 0) {
                                Element receipt = (Element) receiptList.item(0);
                                if (receipt != null) {
                                    String receiptValue = receipt.getAttribute("value");
                                    if (CommonUtils.isNotEmpty(receiptValue)) {
                                        // The receipt value goes into the shared session, not into
                                        // the section. With several receipt elements across
                                        // screens and flows the last one parsed wins, and
                                        // parseFormTemplate does not clear it beforehand.
                                        if (BookingSession.instance == null) {
                                            BookingSession.instance = new BookingSession(BookingSession.context);
                                        }
                                        BookingSession.instance.pendingToken = receiptValue;
                                    }
                                }
                            }
                        }
                    }
                    // Controls are looked up in the whole screen, not only in its section, and
                    // only the first control element is read. Each condition keeps its text
                    // content as conditionValue along with its attributes, and is added even when
                    // all of them are empty.
                    NodeList ctrlList = screen.getElementsByTagName("control");
                    if (ctrlList != null && ctrlList.getLength() > 0) {
                        Element ctrl = (Element) ctrlList.item(0);
                        if (ctrl != null) {
                            NodeList conditionList = ctrl.getElementsByTagName("condition");
                            if (conditionList != null && conditionList.getLength() > 0) {
                                List<Condition> conditions = new ArrayList<>();
                                if (conditionList != null && conditionList.getLength() > 0) {
                                    for (int c = 0; c < conditionList.getLength(); c++) {
                                        Element condition = (Element) conditionList.item(c);
                                        if (condition != null) {
                                            String condType = condition.getAttribute("conditionType");
                                            String condId = condition.getAttribute("id");
                                            String onTrue = condition.getAttribute("onTrue");
                                            String execution = condition.getAttribute("execution");
                                            String condValue = condition.getTextContent();
                                            Condition formCond = new Condition();
                                            if (CommonUtils.isNotEmpty(condType)) {
                                                formCond.conditionType = condType;
                                            }
                                            if (CommonUtils.isNotEmpty(condValue)) {
                                                formCond.conditionValue = condValue;
                                            }
                                            if (CommonUtils.isNotEmpty(execution)) {
                                                formCond.execution = execution;
                                            }
                                            if (CommonUtils.isNotEmpty(condId)) {
                                                formCond.id = condId;
                                            }
                                            if (CommonUtils.isNotEmpty(onTrue)) {
                                                formCond.onTrue = onTrue;
                                            }
                                            conditions.add(formCond);
                                        }
                                    }
                                }
                                if (!conditions.isEmpty()) {
                                    section.controls = conditions;
                                }
                            }
                        }
                    }
                }
                sections.add(section);
            }
        }
        return sections;
    }

    // ------------------------------------------------------------------
    // Miscellaneous helpers
    // ------------------------------------------------------------------

    /** Returns {@code false} when the code is listed in the "nationality_visa" parameter, else {@code true}. */
    public static boolean isVisaFree(String code) {
        // A code is visa-free unless it appears, ignoring case, in the first nationality_visa
        // parameter. With no configuration, no such parameter or a null code, the result is true.
        List<LookupItem> visaNationalities = null;
        Configuration config = getActiveConfig();
        if (config != null && config.parameters != null) {
            for (Parameter param : config.parameters) {
                if (param.type.equalsIgnoreCase("nationality_visa")) {
                    visaNationalities = param.items;
                    break;
                }
            }
        }
        if (visaNationalities != null && !visaNationalities.isEmpty()) {
            for (LookupItem nat : visaNationalities) {
                if (nat.item != null && nat.item.equalsIgnoreCase(code)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Builds a {@link ParsedNotice} from the document's first notices element; {@code null} if it has no content. */
    private static ParsedNotice parseNotice(LookupItem item, Document doc) {
        // Only the first notices element in the fragment is used. Without one, null is returned.
        NodeList noticesList = doc.getElementsByTagName("notices");
        if (noticesList != null && noticesList.getLength() > 0) {
            ParsedNotice notice = new ParsedNotice();
            notice.name = item.name;
            boolean mandatory = false;

            // find mandatory
            if (item != null && item.keyvalues != null) {
                // mandatory is set only by an exact key-value "mandatory=true", ignoring case.
                // "Mandatory=TRUE" counts, but "mandatory = true" does not.
                for (String s : item.keyvalues) {
                    if (s != null && s.equalsIgnoreCase("mandatory=true")) {
                        mandatory = true;
                        break;
                    }
                }
            }

            notice.isMandatory = mandatory;

            // collect notices and the notice action
            Element parse = (Element) noticesList.item(0);
            if (parse != null) {
                NodeList noticeList = parse.getElementsByTagName("notice");
                ArrayList<Notice> noticeDatas = new ArrayList<>();
                if (noticeList != null && noticeList.getLength() > 0) {
                    for (int n = 0; n < noticeList.getLength(); n++) {
                        Notice noticeData = new Notice();
                        Element data = (Element) noticeList.item(n);
                        if (data != null) {
                            if (data.hasAttribute("id")) {
                                String id = data.getAttribute("id");
                                if (CommonUtils.isNotEmpty(id)) {
                                    // An id that is not an integer keeps the Notice default. Of
                                    // the three text parts below, only the image text is trimmed;
                                    // header and text are stored as they are.
                                    try {
                                        noticeData.id = Integer.parseInt(id);
                                    } catch (NumberFormatException e) {
                                        e.getMessage();
                                    }
                                }
                            }
                            NodeList noticeImage = data.getElementsByTagName("noticeImage");
                            if (noticeImage != null && noticeImage.getLength() > 0) {
                                Node image = noticeImage.item(0);
                                if (image != null && CommonUtils.isNotEmpty(image.getTextContent())) {
                                    noticeData.noticeImage = image.getTextContent().trim();
                                }
                            }
                            NodeList noticeHeader = data.getElementsByTagName("noticeHeader");
                            if (noticeHeader != null && noticeHeader.getLength() > 0) {
                                Node header = noticeHeader.item(0);
                                if (header != null && CommonUtils.isNotEmpty(header.getTextContent())) {
                                    noticeData.noticeHeader = header.getTextContent();
                                }
                            }
                            NodeList noticeText = data.getElementsByTagName("noticeText");
                            if (noticeText != null && noticeText.getLength() > 0) {
                                Node text = noticeText.item(0);
                                if (text != null && CommonUtils.isNotEmpty(text.getTextContent())) {
                                    noticeData.noticeText = text.getTextContent();
                                }
                            }

                            // A notice with no image, header or text is dropped, even if it
                            // carried an id.
                            if (CommonUtils.isNotEmpty(noticeData.noticeHeader)
                                    || CommonUtils.isNotEmpty(noticeData.noticeImage)
                                    || CommonUtils.isNotEmpty(noticeData.noticeText)) {
                                noticeDatas.add(noticeData);
                            }
                        }
                    }
                }
                notice.noticesList = noticeDatas;

                NodeList noticeAction = parse.getElementsByTagName("noticeAction");
                if (noticeAction != null && noticeAction.getLength() > 0) {
                    Element nElement = (Element) noticeAction.item(0);
                    if (nElement != null && CommonUtils.isNotEmpty(nElement.getTextContent())) {
                        notice.noticeAction = nElement.getTextContent();
                    }
                }
            }
            // The group is returned when it has an action or at least one kept notice. Otherwise
            // null is returned, and parseNotices leaves it out.
            if (notice.noticeAction != null || (notice.noticesList != null && !notice.noticesList.isEmpty())) {
                return notice;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Flight info parsing
    // ------------------------------------------------------------------

    /** Determines which FLIFO variant to show based on the "expected" block in the parsed template. */
    public static FlightFormActivity.FlightType getFlightInfoVariant() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession sessionObj = BookingSession.instance;
        // The cached flowParams map is preferred. Only when it is null is the template parsed
        // again, which also rewrites flowId and may rewrite pendingToken. The freshly parsed map
        // is not stored back into flowParams.
        HashMap<String, Object> hashMap = sessionObj.flowParams;
        if (hashMap == null) {
            hashMap = parseFormTemplate();
        }
        if (hashMap != null && hashMap.containsKey("expected")) {
            // parseFormTemplate always stores a List of ExpectedValue under "expected", so this
            // unchecked cast holds for maps built by it.
            List<ExpectedValue> expectedList = (List<ExpectedValue>) hashMap.get("expected");
            if (expectedList != null && !expectedList.isEmpty()) {
                // The first flightinfo entry whose id is FLIFO2 or FLIFO3 decides the result.
                // Flightinfo entries with other ids are passed over, and without a match FLIFO_1
                // is returned.
                for (ExpectedValue expected : expectedList) {
                    if (expected.expected != null && expected.expected.equalsIgnoreCase("flightinfo")) {
                        if (expected.id != null) {
                            if (expected.id.equalsIgnoreCase("FLIFO2")) {
                                return FlightFormActivity.FlightType.FLIFO_2;
                            } else if (expected.id.equalsIgnoreCase("FLIFO3")) {
                                return FlightFormActivity.FlightType.FLIFO_3;
                            }
                        }
                    }
                }
            }
        }
        return FlightFormActivity.FlightType.FLIFO_1;
    }

    /** Returns {@code true} if the active form CID is "MIA". */
    public static boolean isMiaForm() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession sessionObj = BookingSession.instance;
        FormTemplateSummary selectedFormDict = sessionObj.selectedFormDict;
        // Compares the selected summary's cid, ignoring case. No selection or a null cid gives
        // false.
        return selectedFormDict != null
                && selectedFormDict.cid != null
                && selectedFormDict.cid.equalsIgnoreCase("MIA");
    }

    // ------------------------------------------------------------------
    // Table header type checks
    // ------------------------------------------------------------------

    /** Returns {@code true} if the table header's response type is "numeric". */
    public static boolean isNumericResponse(TableHeader header) {
        // This check and the ones below are null-safe for both the header and its responseType,
        // and compare ignoring case, so "Numeric" also matches.
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("numeric");
    }

    /** Returns {@code true} if the table header's response type is "email". */
    public static boolean isEmailResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("email");
    }

    /** Returns {@code true} if the header's response type is "monetaryAmount", scrollable, and has options. */
    public static boolean isScrollableMonetary(TableHeader header) {
        // All conditions must hold. A monetaryAmount header that is not scrollable, or has an
        // empty option list, gives false.
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("monetaryAmount")
                && header.isScrollablelist && header.options != null && !header.options.isEmpty();
    }

    /** Returns {@code true} if the header's response type is "SelectedOption", scrollable, and has options. */
    public static boolean isScrollableSelectedOption(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("SelectedOption")
                && header.isScrollablelist && header.options != null && !header.options.isEmpty();
    }

    /** Returns {@code true} if the table header's response type is "phone". */
    public static boolean isPhoneResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("phone");
    }

    /** Returns {@code true} if the table header's response type is "date". */
    public static boolean isDateResponse(TableHeader header) {
        return header != null && header.responseType != null && header.responseType.equalsIgnoreCase("date");
    }

    // ------------------------------------------------------------------
    // Template variant + color helpers
    // ------------------------------------------------------------------

    /** Returns the profile variant ID from the "expected" block (default "PROFILE1"). */
    public static String getProfileVariant() {
        // Unlike getFlightInfoVariant, this always re-parses the template, so each call reloads
        // the form and resets flowId as a side effect.
        HashMap<String, Object> hashMap = parseFormTemplate();
        if (hashMap != null && hashMap.containsKey("expected")) {
            List<ExpectedValue> expectedList = (List<ExpectedValue>) hashMap.get("expected");
            if (expectedList != null && !expectedList.isEmpty()) {
                for (ExpectedValue expected : expectedList) {
                    // The same rule as the flight info variant applies: the first profile entry
                    // with id PROFILE2 or PROFILE3 wins, and anything else gives PROFILE1.
                    if (expected.expected != null && expected.expected.equalsIgnoreCase("profile")) {
                        if (expected.id != null) {
                            if (expected.id.equalsIgnoreCase("PROFILE2")) {
                                return "PROFILE2";
                            } else if (expected.id.equalsIgnoreCase("PROFILE3")) {
                                return "PROFILE3";
                            }
                        }
                    }
                }
            }
        }
        return "PROFILE1";
    }

    /** Returns the primary color, preferring the config override over the app's primary color resource. */
    public static int getPrimaryColor() {
        int color = 0;
        // Success is tracked in a separate flag because 0 is itself a valid color int and cannot
        // signal failure.
        boolean parsed = false;
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession sessionObj = BookingSession.instance;
        if (CommonUtils.isNotEmpty(sessionObj.activeCode)) {
            try {
                // activeCode holds the primaryColor option set by applyFormOptions.
                // Color.parseColor accepts forms such as "#336699" and throws
                // IllegalArgumentException for unknown text, which falls through to the resource
                // color.
                color = Color.parseColor(sessionObj.activeCode);
                parsed = true;
            } catch (IllegalArgumentException e) {
                e.getMessage();
            }
        }
        if (!parsed) {
            Context context = BookingSession.context;
            // From API 23 the color is read through ContextCompat, and older versions use the
            // Resources lookup directly. Both paths need BookingSession.context to be set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = ContextCompat.getColor(context, 2131099834);
            } else {
                color = context.getResources().getColor(2131099834);
            }
        }
        return color;
    }

    /** Returns the secondary color, preferring the config override over the app's secondary color resource. */
    public static int getSecondaryColor() {
        if (BookingSession.instance == null) {
            BookingSession.instance = new BookingSession(BookingSession.context);
        }
        BookingSession sessionObj = BookingSession.instance;
        // bookingRef holds the secondaryColor option. The white test is a string comparison that
        // ignores case, so "#ffffff" falls back while "#FFFFFFFF" is parsed as given. No exception
        // is caught here, so a value Color.parseColor rejects propagates to the caller.
        if (CommonUtils.isNotEmpty(sessionObj.bookingRef)) {
            if (!sessionObj.bookingRef.equalsIgnoreCase("#FFFFFF")) {
                return Color.parseColor(sessionObj.bookingRef);
            }
            // a white secondary color falls back to the primary color override
            if (CommonUtils.isNotEmpty(sessionObj.activeCode)) {
                return Color.parseColor(sessionObj.activeCode);
            }
        }
        // With no override, or with white and no primary override, the secondary color resource is
        // used rather than the primary one.
        Context context = BookingSession.context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, 2131099835);
        }
        return context.getResources().getColor(2131099835);
    }
}
