/*
 * Shows the Play in-app review prompt only while a stored "requested" flag is unset and
 * reviewConfig allows it. requestReview checks both, writes the flag to DataStore before launching
 * the flow, then hands completion to ReviewFlowListener. Exceptions raised along the way go to
 * onFailure.
 */
package app.core

import android.app.Activity
import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

class InAppReviewHelper(private val reviewConfig: BooleanCondition) {
    
    private val reviewLauncher = ReviewLauncher()

    companion object {}

    suspend fun requestReview(activity: Activity, onFailure: (Exception) -> Unit) {
        try {
            val isEligible = isReviewEligible(activity)
            val isAvailable = reviewConfig.isAvailable()
            if (!isEligible || !isAvailable) {
                return
            }
            
            // Save that review was requested
            with(DataStoreUtil) { activity.dataStore }.edit { preferences ->
                preferences[booleanPreferencesKey("in_app_review_requested")] = true
            }
            
            // Launch the review flow
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            // The flow completes asynchronously, so its outcome reaches ReviewFlowListener rather
            // than this try block.
            request.addOnCompleteListener(ReviewFlowListener(manager, activity, onFailure))
            
        } catch (e: Exception) {
            onFailure(e)
        }
    }
    
    private suspend fun isReviewEligible(context: Context): Boolean {
        // Errors inside the flow become false, so the user counts as eligible. An exception
        // outside it, such as an empty flow, means not eligible.
        return try {
            val hasRequestedReview = DataStoreUtil.getBooleanFlow(context, "in_app_review_requested")
                .catch { emit(false) }
                .first()
            !hasRequestedReview
        } catch (e: Exception) {
            false
        }
    }
}
