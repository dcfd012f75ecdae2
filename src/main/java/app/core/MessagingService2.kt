/*
 * Shows each incoming push message as a notification that opens the app's launch activity.
 * onCreate fills the context holder, package manager holder and notification manager.
 * onNotificationReceived then depends on them: it creates the channel when it can, builds a launch
 * intent and posts the notification.
 */
package app.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat

class MessagingService2 : MessagingService() {
    private var channelHelper: ContextHolder? = null
    private var notificationManager: NotificationManager? = null

    private var packageHelper: PackageManagerHolder? = null

    override fun onCreate() {
        super.onCreate()
        channelHelper = ContextHolder(this)
        packageHelper = PackageManagerHolder(packageManager)
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onNotificationReceived(title: String, msg: String) {
        // Channels exist only from Android 8.0 on. Creating one that already exists with the same
        // ID does not add a second channel, so this runs on every message.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelHelper != null) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager?.createNotificationChannel(channel)
        }
        // If the package has no launch activity, intent is null and no notification is posted.
        val intent = packageHelper?.packageManager?.getLaunchIntentForPackage(DeviceInfo.getPackageName())?.setPackage(null)?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

        // channelHelper!! cannot throw here, because the builder is reached only when
        // channelHelper is non-null. FLAG_IMMUTABLE is required for PendingIntents on Android 12
        // and later.
        val notification = if (channelHelper == null || intent == null) null else NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(msg)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setStyle(NotificationCompat.BigTextStyle())
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(channelHelper!!.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
        // A fixed ID of 0 means each new message replaces the notification already shown.
        if(notification != null) notificationManager?.notify(0, notification)
    }

    companion object {
        const val CHANNEL_ID = "channel_id"
        const val CHANNEL_NAME = "Notification"
    }
}
