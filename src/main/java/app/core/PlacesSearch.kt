/*
 * Holds the shared Places client and autocomplete session token, and turns a chosen place id into
 * a PassengerInfo address record. initialize must run first so that placesClient exists.
 * ensureSessionToken opens a session, and fetchPlace attaches it to its request and clears it
 * after a successful fetch. The fetched place's address components are reduced to one value per
 * AddressType and normalized. When street number or route is missing, a street line is cut out of
 * the formatted address. reportError and reportMessage wrap failures as TravelException for the
 * onError callbacks used here and by the listener classes.
 */
package app.core

import android.content.Context
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import backend.PlacesServer
import java.util.Locale

object PlacesSearch {

    /**
     * Null until initialize runs; while it is null, fetchPlace reports "Search client not
     * initialized!" instead of fetching.
     */
    var placesClient: PlacesClient? = null
    val sanitizer = RegexChecker();
    val textNormalizer = TextSanitizer()
    /**
     * Null means no session is open, and the next ensureSessionToken creates a fresh token.
     */
    var sessionToken: AutocompleteSessionToken? = null;

    /**
     * Each value is an address component type string matched in extractAddressComponents. COUNTRY
     * and COUNTRY_SHORT share "country", so a country component fills both keys through the
     * COUNTRY branch.
     */
    internal enum class AddressType(val value: String) {
        STREET("street_address"),
        STREET_NO("street_number"),
        ROUTE("route"),
        COUNTRY("country"),
        COUNTRY_SHORT("country"),
        COUNTRY_CODE("country_code"),
        STATE("administrative_area_level_1"),
        CITY("postal_town"),
        CITY_POLITICAL("political"),
        CITY_LOCALITY("locality"),
        CODE("postal_code")
    }

    /**
     * Drops the stored token whatever is passed in, so the next ensureSessionToken starts a new
     * session.
     */
    fun clearSessionToken(token: AutocompleteSessionToken?) {
        sessionToken = null
    }

    fun initialize(ctx: Context) {
        // Initializes the Places library with the new Places API enabled and English results,
        // before the client is created.
        Places.initializeWithNewPlacesApiEnabled(
            ctx,
            "YOUR_PLACES_API_KEY",
            Locale.ENGLISH
        )
        placesClient = PlacesServer.createClient(ctx)
    }

    fun fetchPlace(
        placeId: String,
        onResult: (PassengerInfo) -> Unit,
        onError: (TravelException) -> Unit
    ) {
        // toAddressDetails reads the display name, formatted address and address components from
        // these fields.
        val placeFields =
            listOf(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.FORMATTED_ADDRESS, Place.Field.ADDRESS_COMPONENTS)
        // The current session token ties this fetch to the autocomplete requests made in the same
        // session.
        val request: FetchPlaceRequest =
            FetchPlaceRequest.builder(placeId, placeFields)
                .setSessionToken(sessionToken)
                .build()

        //FETCH SELECTED PLACE
        placesClient?.fetchPlace(request)
            ?.addOnSuccessListener { response: FetchPlaceResponse ->

                val selectedItem = response.place;

                onResult.invoke(toAddressDetails(selectedItem))

                // Runs only on success and after onResult returns; a failed fetch leaves the token
                // in place.
                clearSessionToken(null);
            }?.addOnFailureListener { error: Exception ->
                reportError(onError, error.message, error)
            } ?: reportMessage(onError, "Search client not initialized!")
    }

    /** Maps a fetched place to the address record. */
    fun toAddressDetails(selectedItem: Place): PassengerInfo {
                // Street line, city, state and postal code go through the normalizer. The display
                // name and both country values are passed unchanged.
                val addressItems = extractAddressComponents(selectedItem)

                return (
                    PassengerInfo(
                        selectedItem.displayName,
                        textNormalizer.sanitize(selectedItem.formattedAddress),
                        textNormalizer.sanitize(buildAddressLine(selectedItem, addressItems)),
                        textNormalizer.sanitize(addressItems[AddressType.CITY]),
                        addressItems[AddressType.COUNTRY],
                        addressItems[AddressType.COUNTRY_SHORT],
                        textNormalizer.sanitize(addressItems[AddressType.STATE]),
                        textNormalizer.sanitize(addressItems[AddressType.CODE])
                    )
                )
    }

    /** Hands a fetched place on; the session ends with the fetch, as in fetchPlace. */
    fun handleFetchSuccess(onResult: (FetchPlaceResponse) -> Unit, response: FetchPlaceResponse) {
        // Same order as fetchPlace: the callback runs before the session token is dropped.
        onResult.invoke(response)
        clearSessionToken(null)
    }

    fun handleFetchFailure(onError: (TravelException) -> Unit, error: Exception) {
        reportError(onError, error.message, error)
    }

    /**
     * Walks every type of every component in order, and a key that is set is not overwritten, so
     * earlier components take priority. Example: a locality "Leeds" followed by a postal_town
     * "Bramley" gives CITY = Leeds.
     */
    private fun extractAddressComponents(place: Place): Map<AddressType, String?> {
        val extracted = mutableMapOf<AddressType, String?>()
        // A place with no address components gives an empty map, so every later lookup returns
        // null.
        val components = place.addressComponents?.asList() ?: emptyList()
        // The first component found for each address type wins.
        for (component in components) {
            for (type in component.types) {
                if (type == AddressType.COUNTRY.value) {
                    // This check looks only at COUNTRY, so a country component replaces a
                    // COUNTRY_SHORT that an earlier country_code component set.
                    if (!extracted.containsKey(AddressType.COUNTRY)) {
                        extracted[AddressType.COUNTRY] = component.name
                        extracted[AddressType.COUNTRY_SHORT] = component.shortName
                    }
                } else if (type == AddressType.COUNTRY_SHORT.value) {
                    if (!extracted.containsKey(AddressType.COUNTRY_SHORT)) {
                        extracted[AddressType.COUNTRY_SHORT] = component.shortName
                    }
                } else if (type == AddressType.COUNTRY_CODE.value) {
                    if (!extracted.containsKey(AddressType.COUNTRY_SHORT)) {
                        extracted[AddressType.COUNTRY_SHORT] = component.name
                    }
                } else if (type == AddressType.STREET.value) {
                    if (!extracted.containsKey(AddressType.STREET)) {
                        extracted[AddressType.STREET] = component.name
                    }
                } else if (type == AddressType.STREET_NO.value) {
                    if (!extracted.containsKey(AddressType.STREET_NO)) {
                        extracted[AddressType.STREET_NO] = component.name
                    }
                } else if (type == AddressType.ROUTE.value) {
                    if (!extracted.containsKey(AddressType.ROUTE)) {
                        extracted[AddressType.ROUTE] = component.name
                    }
                } else if (type == AddressType.CITY.value) {
                    if (!extracted.containsKey(AddressType.CITY)) {
                        extracted[AddressType.CITY] = component.name
                    }
                } else if (type == AddressType.CITY_LOCALITY.value) {
                    if (!extracted.containsKey(AddressType.CITY)) {
                        extracted[AddressType.CITY] = component.name
                    }
                } else if (type == AddressType.CITY_POLITICAL.value) {
                    if (!extracted.containsKey(AddressType.CITY)) {
                        extracted[AddressType.CITY] = component.name
                    }
                } else if (type == AddressType.STATE.value) {
                    if (!extracted.containsKey(AddressType.STATE)) {
                        // STATE keeps the component's short name, not its full name.
                        extracted[AddressType.STATE] = component.shortName
                    }
                } else if (type == AddressType.CODE.value) {
                    if (!extracted.containsKey(AddressType.CODE)) {
                        extracted[AddressType.CODE] = component.name
                    }
                }
            }
        }
        return extracted
    }

    /**
     * The message is whatever the exception carries and can be null.
     */
    internal fun reportError(onError: (TravelException) -> Unit, message: String?, error: Throwable?) {
        onError.invoke(
            TravelException(
                message, error
            )
        )
    }

    /**
     * Used where there is no exception, such as a missing client or no place found.
     */
    internal fun reportMessage(onError: (TravelException) -> Unit, message: String?) {
        onError.invoke(
            TravelException(
                message, null
            )
        )
    }


    /**
     * When both street number and route are present, the line is "number route". Otherwise the
     * formatted address is stripped of city, country, short code, state and postal code. Example:
     * "Flat 2, Leeds LS1 1AA, UK" with CITY Leeds, CODE LS1 1AA and COUNTRY_SHORT UK ends as "Flat
     * 2".
     */
    private fun buildAddressLine(selectedItem: Place, addressItems: Map<AddressType, String?>): String? {
        if (addressItems[AddressType.STREET_NO].isNullOrEmpty() || addressItems[AddressType.ROUTE].isNullOrEmpty()) {
            // Without a formatted address there is no street line at all.
            var explodedStreetText = selectedItem.formattedAddress
                ?: return null
            explodedStreetText =
                explodedStreetText.replace(addressItems[AddressType.CITY] ?: "  ", " ", true)
            explodedStreetText =
                explodedStreetText.replace(addressItems[AddressType.COUNTRY] ?: "  ", " ", true)
            // The short country code is cut only as a whole word, so letters inside a street name stay.
            explodedStreetText = explodedStreetText.replace(addressItems[AddressType.COUNTRY_SHORT]?.let { Regex("\\b${Regex.escape(it)}\\b", RegexOption.IGNORE_CASE) } ?: Regex("  "), " ")
            // Unlike the other parts, state matching is case-sensitive.
            explodedStreetText = explodedStreetText.replace(addressItems[AddressType.STATE] ?: "  ", " ", false)
            explodedStreetText = explodedStreetText.replace(addressItems[AddressType.CODE] ?: "  ", " ", true)
            // in case there is a ", " left
            explodedStreetText = explodedStreetText.replace(", ", " ", true)
            // A single pass halves runs of spaces rather than collapsing them, e.g. four spaces
            // become two, and trim only removes the ends.
            explodedStreetText = explodedStreetText.replace("  ", " ", true)
            // in case white space is left on first or last
            explodedStreetText = explodedStreetText.trim()
            return explodedStreetText
        }
        // Both parts are known non-empty here.
        return "${addressItems[AddressType.STREET_NO]} ${addressItems[AddressType.ROUTE]}"
    }

    /**
     * Creates a token only when none is open, so repeated calls within one session reuse it.
     */
    fun ensureSessionToken() {
        if(sessionToken == null) {
            sessionToken = AutocompleteSessionToken.newInstance();
        }
    }
}
