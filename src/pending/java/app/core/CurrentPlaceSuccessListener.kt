/*
 * Takes the most likely place from a current-place response and fetches its full details through
 * PlacesSearch.fetchPlace, which delivers a PassengerInfo to onResult.
 */
package app.core

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse

class CurrentPlaceSuccessListener(
    private val request: FindCurrentPlaceRequest,
    private val onResult: (PassengerInfo) -> Unit,
    private val onError: (TravelException) -> Unit
) : OnSuccessListener<FindCurrentPlaceResponse> {
    override fun onSuccess(response: FindCurrentPlaceResponse) {
        // Sorted by descending likelihood, so index 0 is the best guess; the sort is stable, so
        // ties keep response order.
        val placeLikelihoods = response.placeLikelihoods.sortedWith(Comparator { o1, o2 -> o2.likelihood.compareTo(o1.likelihood) })

        val highestPlace = if (placeLikelihoods.isNotEmpty()) placeLikelihoods[0].place else null

        // An empty list or a top place with no id ends in the "Place not found!" error.
        if (highestPlace == null || highestPlace.id == null) {
            PlacesSearch.reportMessage(onError, "Place not found!")
            return
        }

        PlacesSearch.fetchPlace(highestPlace.id!!, onResult, onError)
    }
}
