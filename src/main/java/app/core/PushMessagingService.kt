/*
 * Turns each incoming push message that carries a notification payload into a call to the
 * subclass's showNotification, with a missing title or body passed as an empty string.
 */
package app.core

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

abstract class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        message.notification?.let {
            showNotification(it.title ?: "", it.body ?: "")
        }
    }

    abstract fun showNotification(title: String, body: String)

    companion object
}
