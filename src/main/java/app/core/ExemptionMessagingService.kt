/*
 * Turns incoming push messages from the PushMessagingService base into system notifications that
 * open the app's launch activity. onCreate fills the three nullable helpers, and showNotification
 * reads them. If showNotification runs before onCreate, channelHelper is null and nothing is
 * posted. Each call makes sure the channel "channel_id" exists and builds a launch intent. It then
 * posts a notification with the fixed id 0, so a newer message replaces the one already shown.
 */
package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat

class ExemptionMessagingService: PushMessagingService() {
    var channelHelper: ContextHolder? = null
    var launchIntentProvider: PackageManagerHolder? = null
    var notificationManager: NotificationManager? = null

    override fun onCreate() {
        super.onCreate()

        channelHelper = ContextHolder(this)
        launchIntentProvider = PackageManagerHolder(packageManager)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun showNotification(title: String, body: String) {
        if (channelHelper != null) {
            // Creating a channel whose id already exists does not add a second channel, so
            // repeating this on every message leaves one channel.
            val channel = NotificationChannel("channel_id", "Notification", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager?.createNotificationChannel(channel)
        }

        // Clearing the package and adding NEW_TASK lets the launch activity start from this
        // non-activity context. RESET_TASK_IF_NEEDED brings an existing app task forward in a
        // clean state.
        val launchIntent = launchIntentProvider?.packageManager?.getLaunchIntentForPackage(DeviceInfo.getPackageName())?.setPackage(null)
            ?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        // If the helper or the launch intent is missing, the result is null and the message is
        // dropped without a notification.
        val notification = if (channelHelper != null && launchIntent != null)
            NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(NotificationCompat.BigTextStyle())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(channelHelper!!.context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true).build()
        else null
        if (notification != null) {
            // The id is always 0, so only the latest message stays visible.
            notificationManager?.notify(0, notification)
        }
    }

    companion object {}

    /**
     * Only delegates to the base class; the token is not stored here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
