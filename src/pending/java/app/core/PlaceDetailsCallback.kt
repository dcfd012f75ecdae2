/*
 * Maps a fetched place into address details, hands them to the success callback, then calls
 * onPlaceFetched. Address components are extracted once and looked up per field; the name, country
 * and country short code pass through unsanitized, while the address, sub-premise, city, state and
 * code go through the sanitizer.
 */
package app.core

import app.core.PlaceHelper.AddressField
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse

class PlaceDetailsCallback(private val successCallback: (AddressDetails) -> Unit) :
    (FetchPlaceResponse) -> Unit {

    override fun invoke(response: FetchPlaceResponse) {
        handlePlaceResponse(response)
    }

    fun handlePlaceResponse(placeResponse: FetchPlaceResponse) {
        val place: Place = placeResponse.place
        with(PlaceHelper) {
            val components = addressComponents(place)

            successCallback(
                AddressDetails(
                    place.name,
                    sanitizer.sanitize(place.address),
                    sanitizer.sanitize(subPremise(place, components)),
                    sanitizer.sanitize(components[AddressField.CITY]),
                    components[AddressField.COUNTRY],
                    components[AddressField.COUNTRY_SHORT],
                    sanitizer.sanitize(components[AddressField.STATE]),
                    sanitizer.sanitize(components[AddressField.CODE])
                )
            )
            // Runs only after the success callback returns, so it follows whatever that callback
            // does.
            onPlaceFetched()
        }
    }
}
