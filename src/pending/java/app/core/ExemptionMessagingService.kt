package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import app.core.aiI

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
            // Creating a channel whose id already exists does not duplicate it, so calling this on
            // every message is harmless.
            val channel = NotificationChannel("channel_id", "Notification", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager?.createNotificationChannel(channel)
        }

        // NEW_TASK is needed because the activity is started from a service rather than an
        // activity context.
        val launchIntent = launchIntentProvider?.packageManager?.getLaunchIntentForPackage(DeviceInfo.appPackageName())?.setPackage(null)
            ?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        // A notification is built only when both the context holder and a launch intent exist.
        // Otherwise the message is silently dropped.
        val notification = if (channelHelper != null && launchIntent != null)
            aiI.b(this, "channel_id")
                .p(title)
                .t(body)
                .gg(0)
                .c(aiI.c())
                .si_(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .gi(R.drawable.notification_icon)
                .bs(true)
                .sf_(PendingIntent.getActivity(channelHelper!!.context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .bs(true).sK_()
        else null
        if (notification != null) {
            // The fixed id 0 makes each new message replace the previous notification instead of
            // stacking.
            notificationManager?.notify(0, notification)
        }
    }

    companion object

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
