/*
 * Turns an autocomplete response into an ItemList of PlaceSuggestion values and hands it to
 * onResult. PlacesSearch.textNormalizer normalizes each prediction's primary and secondary text. A
 * prediction is kept only if the joined text holds no character outside the allowed set.
 */
package app.core

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import java.util.regex.Pattern

class AutocompleteSuccessListener(
    private val query: String,
    private val typeFilter: String?,
    private val country: String?,
    private val onResult: (ItemList) -> Unit,
    private val onError: (TravelException) -> Unit
) :
    OnSuccessListener<FindAutocompletePredictionsResponse> {

    override fun onSuccess(response: FindAutocompletePredictionsResponse) {
        val results = mutableListOf<PlaceSuggestion>()

        val predictions = response.autocompletePredictions

        for (value in predictions) {
            val primText = PlacesSearch.textNormalizer.sanitize(value.getPrimaryText(null).toString()).toString()
            val secText = PlacesSearch.textNormalizer.sanitize(value.getSecondaryText(null).toString()).toString()

            val resultAddress = primText + secText;
            val patternCheck = Pattern.compile(
                "[^a-z 0-9'().,:;\"&\\-\n\r]", Pattern.CASE_INSENSITIVE
            )

            // One disallowed character in either part drops the whole prediction. An empty
            // predictions list still produces an empty ItemList.
            if (!patternCheck.matcher(resultAddress).find()) {
                val id = value.placeId;
                results.add(PlaceSuggestion(primText, secText, id));
            }
        }
        onResult.invoke(
            ItemList(results)
        )
    }
}
