/*
 * Keeps the server's copy of the push token current: fetchInstallationId starts a chain that gets
 * the installation id, then the FCM token, then calls syncPushToken.
 */
package app.core

import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.installations.FirebaseInstallations

public object PushTokenManager {
    val tag = "PushNotification"
    interface TokenListener {
    }

    fun fetchInstallationId(tokenListener: TokenListener) {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(FirebaseIdListener(tokenListener))
    }

    fun syncPushToken(result: String?, tokenListener: TokenListener) {
        val oldToken = SecurePreferences.securePreferences.getString("sp_push_notification_old_token", null) ?: ""
        val firebaseId = SecurePreferences.securePreferences.getString("sp_firebase_id", null) ?: ""

        // Only a new token is sent; for example, if the stored old token equals result, nothing
        // happens.
        if (result != null && !result.equals(oldToken)) {
            SecurePreferences.putString("sp_push_notification_token", result)

            val data = ApiClient2.getOrders(TokenRefreshRequest(firebaseId, result, oldToken))
            data.observe(ProcessLifecycleOwner.get(), object : Observer<SuccessResponse?> {
                override fun onChanged(value: SuccessResponse?) {
                    if (value?.errorMessage == null) {
                        // The old token advances only after a response without errorMessage, so a
                        // failed refresh is retried on the next sync with the same old token.
                        SecurePreferences.putString("sp_push_notification_old_token", result)
                    }
                }
            })
        }
    }
}
