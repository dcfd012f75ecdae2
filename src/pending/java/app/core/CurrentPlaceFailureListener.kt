/*
 * Sends a failed current-place lookup to onError as a TravelException with the exception's message
 * and cause, through PlacesSearch.reportError.
 */
package app.core

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest

class CurrentPlaceFailureListener(
    private val request: FindCurrentPlaceRequest,
    private val onResult: (PassengerInfo) -> Unit,
    private val onError: (TravelException) -> Unit
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        PlacesSearch.reportError(onError, e.message, e)
    }
}
