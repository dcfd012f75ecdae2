/*
 * Turns an incoming message body into something the user sees. When the launcher screen is active,
 * the message opens in a dialog activity and no notification is posted. Otherwise a high-priority,
 * auto-cancelling notification with the app name, icon, default sound and expandable text is
 * posted, and tapping it opens the app's launcher activity. On Android O and later, a notification
 * channel is created first and the notification is bound to it.
 */
package app.core;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import java.util.Collections;
import java.util.List;

public final class NotificationService extends BaseService {

    /**
     * Kept between intents, so an intent without a "msgBody" extra reuses the body from the
     * previous call, or null on the first.
     */
    private String messageBody;

    @Override
    public void onStart(Intent intent, int startId) {

        // The app language is applied before the base class handles the start, so the app name
        // used in the notification is resolved in that language.
        LocaleUtils.applyLanguage();
        super.onStart(intent, startId);
    }

    @Override
    public final void onHandleIntent(final Intent i) {

        if (i != null && i.hasExtra("msgBody")) {
            messageBody = i.getStringExtra("msgBody");
        }


        // NEW_TASK is needed because an activity is started from a service context, which has no
        // task of its own.
        if (BookingSession.launcherActive) {
            Intent launcherIntent = new Intent(this, MessageDialogActivity.class);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.putExtra("msgBody", messageBody);
            startActivity(launcherIntent);
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setContentTitle(TravelUtils.getAppName(NotificationService.this));
        builder.setContentText(messageBody);

        // A value of -1 means no icon was found, and setting the small icon is skipped in that
        // case.
        int resourceId = TravelUtils.getAppIconResId(NotificationService.this);
        if (resourceId != -1) {
            builder.setSmallIcon(resourceId);
        }

        builder.setSound(defaultSoundUri);
        builder.setAutoCancel(true);
        PackageManager manager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Looks up every launcher activity on the device, in display-name order, to find this
        // package's entry point. If several match, the last one in that order becomes the
        // component. If none match, the intent has no component.
        List<ResolveInfo> appListInfo = manager.queryIntentActivities(mainIntent, 0);
        Collections.sort(appListInfo, new ResolveInfo.DisplayNameComparator(manager));

        Intent resultIntent = new Intent();
        for (ResolveInfo info : appListInfo) {
            if (info.activityInfo.packageName.equalsIgnoreCase(this.getPackageName())) {
                String className = info.activityInfo.name;
                resultIntent.setComponent(new ComponentName(this.getPackageName(), className));
            }
        }

        // Request code 2 together with FLAG_UPDATE_CURRENT makes each new notification reuse and
        // update one pending intent. FLAG_IMMUTABLE is required for pending intents on recent
        // Android versions.
        PendingIntent notificationIntent = PendingIntent.getActivity(
                this, 2
                , resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(notificationIntent);
        NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
        big.bigText(messageBody);
        builder.setStyle(big);
        builder.setPriority(Notification.PRIORITY_HIGH);

        Notification note;

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Registering the same channel id again does not create a
        // second channel, so running this on every message is harmless.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = TravelUtils.getAppName(this);
            String description = TravelUtils.getAppName(this);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("mpc_notification_channel", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
            builder.setChannelId(mChannel.getId());

        }


        note = builder.build();

        if (mNotificationManager != null) {
            // The fixed id 3 means each new message replaces the previous notification instead of
            // stacking.
            mNotificationManager.notify(3, note);
        }

    }


}
