/*
 * Turns a failed autocomplete task into a TravelException with the exception's message and cause,
 * which goes to onError through PlacesSearch.reportError.
 */
package app.core

import com.google.android.gms.tasks.OnFailureListener

class AutocompleteFailureListener(
    private val query: String,
    private val typeFilter: String?,
    private val country: String?,
    private val onResult: (ItemList) -> Unit,
    private val onError: (TravelException) -> Unit
) :
    OnFailureListener {

    override fun onFailure(e: Exception) {
        PlacesSearch.reportError(onError, e.message, e)
    }
}
