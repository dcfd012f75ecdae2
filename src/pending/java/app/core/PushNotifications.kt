/*
 * Gets the Firebase installation id and registers a changed push token with the server. The new
 * token is stored right away. It is saved as the old token only after a server reply with no error
 * message. A token that failed to register therefore still differs from the stored old token, so
 * the next sync with it tries again.
 */
package app.core

import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.installations.FirebaseInstallations

object PushNotifications {
    private var tag = "PushNotification"

    interface TokenCallback

    fun getTag() = tag

    /**
     * Request new firebase id
     */
    fun fetchInstallationId(callback: TokenCallback) {
        FirebaseInstallations.getInstance().id.addOnCompleteListener(FirebaseIdListener<String>(callback))
    }

    /**
     * Register the push token on the server if it changed
     */
    fun syncPushToken(
        token: String?,
        callback: TokenCallback,
    ) {
        // Missing preferences read as empty strings, so a first token always counts as changed.
        val oldToken: String = Preferences.prefs().getString("sp_push_notification_old_token", null) ?: ""
        val firebaseInstanceId: String = Preferences.prefs().getString("sp_firebase_id", null) ?: ""

        // Skip, nothing changed
        if (token == null || oldToken == token) {
            // A null token, or one equal to the stored old token, stores nothing and sends no
            // request.
            return
        }

        // Updated push token
        Preferences.store(Preferences, "sp_push_notification_token", token)

        // Register token on server
        val liveData = ApiClient.fetchOrder(TokenRefreshRequest(firebaseInstanceId, token, oldToken))
        // The observer follows the app process lifecycle, so it stays registered as long as the
        // process runs.
        liveData.observe(ProcessLifecycleOwner.get(), Observer { response ->
            // Successfully sent?
            if (response?.errorMessage == null) {
                // Only a reply without an error message marks the token as registered.
                Preferences.store(Preferences, "sp_push_notification_old_token", token)
            }
        })
    }
}
