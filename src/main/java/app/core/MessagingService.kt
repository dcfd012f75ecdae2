/*
 * Base Firebase messaging service that acts only on messages carrying a notification payload. It
 * passes the title and body to onNotificationReceived, replacing nulls with empty strings, and
 * ignores messages without a notification.
 */
package app.core

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

abstract class MessagingService : FirebaseMessagingService() {
    public override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.notification?.let {
            val title = it.title ?: ""
            val body = it.body ?: ""
            onNotificationReceived(title, body)
        }
    }

    abstract fun onNotificationReceived(title : String, body: String)

    companion object
}
