/*
 * Turns a predictions response into autocomplete suggestions: each prediction's primary and
 * secondary text is sanitized, checked against the invalid-character pattern on the combined text,
 * and kept with its place id if clean. The success callback runs once per response, even when the
 * response is empty or every prediction was dropped.
 */
package app.core

import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

private class AutocompleteCallback(private val successCallback: (AutocompleteResult) -> Unit) :
    (FindAutocompletePredictionsResponse) -> Unit {

    override fun invoke(predictionsResponse: FindAutocompletePredictionsResponse) {
        handlePredictions(predictionsResponse)
    }

    fun handlePredictions(predictionsResponse: FindAutocompletePredictionsResponse) {
        val suggestions = ArrayList<AutocompleteSuggestion>()
        for (prediction in predictionsResponse.autocompletePredictions) {
            // A null style argument asks for the text without highlight spans.
            val primary = PlaceHelper.sanitizer.sanitize(prediction.getPrimaryText(null).toString()).toString()
            val secondary = PlaceHelper.sanitizer.sanitize(prediction.getSecondaryText(null).toString()).toString()

            // Predictions whose sanitized text still has disallowed characters are skipped.
            val hasInvalidCharacters = with(PlaceHelper.patterns) {
                (primary + secondary).matchesPattern(TextPatterns.ANY_INVALID_CHAR)
            }
            if (!hasInvalidCharacters) {
                suggestions.add(AutocompleteSuggestion(primary, secondary, prediction.placeId))
            }
        }

        // Suggestions keep the order the predictions arrived in.
        successCallback(AutocompleteResult(suggestions))
    }
}
