/*
 * Receives the Firebase installation id, saves it, and starts the FCM token request whose result
 * PushTokenListener handles.
 */
package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

internal class FirebaseIdListener(val listener: PushTokenManager.TokenListener) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful()) {
            return
        }
        // Store the installation id, then request the FCM registration token
        val result = task.result
        // A null id is saved as an empty string; syncPushToken later reads this key.
        SecurePreferences.putString("sp_firebase_id", result ?: "")
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(PushTokenListener(this))
    }
}
