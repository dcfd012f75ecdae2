/*
 * Replacement for the Google Places server, which cannot be had here. It answers the two calls that
 * the address search makes through the served Places client interface: autocomplete predictions for
 * the typed text, and the details (address components) of a picked place. Both are computed from the
 * small address list below; every other call of the interface is refused.
 */
package backend

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceTypes
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import java.lang.reflect.Proxy

object PlacesServer {

    /** One address: its parts as Places address components (name, short name, types). */
    class Address(
        val id: String,
        val number: String,
        val street: String,
        val city: String,
        val state: String,
        val stateShort: String,
        val postcode: String,
        val country: String,
        val countryCode: String,
    ) {
        val line get() = "$number $street"
        val rest get() = "$city $stateShort $postcode, $country"
        val formatted get() = "$line, $rest"
    }

    val addresses = listOf(
        Address("place-1", "1", "Macquarie Street", "Sydney", "New South Wales", "NSW", "2000", "Australia", "AU"),
        Address("place-2", "100", "George Street", "Sydney", "New South Wales", "NSW", "2000", "Australia", "AU"),
        Address("place-3", "200", "Collins Street", "Melbourne", "Victoria", "VIC", "3000", "Australia", "AU"),
        Address("place-4", "15", "Adelaide Street", "Brisbane", "Queensland", "QLD", "4000", "Australia", "AU"),
        Address("place-5", "10", "Downing Street", "London", "England", "ENG", "SW1A 2AA", "United Kingdom", "GB"),
        Address("place-6", "350", "Fifth Avenue", "New York", "New York", "NY", "10118", "United States", "US"),
    )

    /**
     * The context is never used, and no Google server is asked, because every answer comes from
     * the addresses list. Here, any PlacesClient method other than the two searches throws
     * UnsupportedOperationException, whereas the library's client carries it out.
     */
    fun createClient(context: Context): PlacesClient =
        Proxy.newProxyInstance(PlacesClient::class.java.classLoader, arrayOf(PlacesClient::class.java)) { _, method, args ->
            when (method.name) {
                "findAutocompletePredictions" -> Tasks.forResult(predictions(args[0] as FindAutocompletePredictionsRequest))
                "fetchPlace" -> fetchPlace(args[0] as FetchPlaceRequest)
                "toString" -> "PlacesServer client"
                "hashCode" -> 0
                "equals" -> false
                else -> throw UnsupportedOperationException(method.name)
            }
        } as PlacesClient

    /** Addresses whose full text holds every typed word, in the requested countries only. */
    fun predictions(request: FindAutocompletePredictionsRequest): FindAutocompletePredictionsResponse {
        val words = request.query.orEmpty().lowercase().split(' ', ',').filter { it.isNotBlank() }
        val countries = request.countries.map { it.uppercase() }
        val found = addresses.filter { address ->
            words.isNotEmpty() && words.all { address.formatted.lowercase().contains(it) } &&
                (countries.isEmpty() || address.countryCode in countries)
        }.map { address ->
            AutocompletePrediction.builder(address.id)
                .setPrimaryText(address.line)
                .setSecondaryText(address.rest)
                .setFullText(address.formatted)
                .setTypes(listOf(PlaceTypes.STREET_ADDRESS))
                .build()
        }
        return FindAutocompletePredictionsResponse.newInstance(found)
    }

    private fun fetchPlace(request: FetchPlaceRequest) =
        addresses.firstOrNull { it.id == request.placeId }?.let { address ->
            Tasks.forResult(FetchPlaceResponse.newInstance(place(address)))
        } ?: Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, "NOT_FOUND: ${request.placeId}")))

    private fun component(name: String, shortName: String, vararg types: String) =
        AddressComponent.builder(name, types.toList()).setShortName(shortName).build()

    /**
     * The place always carries its id, display name, formatted address and address components,
     * whatever fields the request asked for. The Places client, by contrast, fills in only the
     * fields named in the FetchPlaceRequest.
     */
    private fun place(address: Address): Place = Place.builder()
        .setId(address.id)
        .setDisplayName(address.line)
        .setFormattedAddress(address.formatted)
        .setAddressComponents(
            AddressComponents.newInstance(
                listOf(
                    component(address.number, address.number, "street_number"),
                    component(address.street, address.street, "route"),
                    component(address.city, address.city, "locality", "political"),
                    component(address.state, address.stateShort, "administrative_area_level_1", "political"),
                    component(address.country, address.countryCode, "country", "political"),
                    component(address.postcode, address.postcode, "postal_code"),
                )
            )
        )
        .build()
}
