/*
 * Shows a pushed message body in one of two ways. When the session is initialized, it opens an
 * in-app dialog. Otherwise it posts a high-priority system notification that opens this app's
 * launcher activity. The body is kept in a field, so an intent without the "msgBody" extra reuses
 * the previous body.
 */
package app.core;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import java.util.Collections;
import java.util.List;

public final class MessageNotificationService extends BaseService {

    private String messageBody;

    @Override
    public final void onStart(Intent intent, int startId) {
        LocaleHelper.applyLanguage();
        super.onStart(intent, startId);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if(intent != null && intent.hasExtra("msgBody")){
            messageBody = intent.getStringExtra("msgBody");
        }
        if(AppSession.initialized){
            Intent i = new Intent(this, MessageDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start the
            // dialog into.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("msgBody", messageBody);
            startActivity(i);
        } else {
            String channelId = "mpc_notification_channel";
            NotificationCompat.Builder nBb = new NotificationCompat.Builder(this);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            nBb.setContentTitle(TravelUtils.getAppName(this));
            nBb.setContentText(messageBody);
            int id = TravelUtils.getAppIconResId(this);
            // The small icon is set only when the lookup returned something other than -1.
            if(id != -1){
                nBb.setSmallIcon(id);
            }
            nBb.setSound(notificationSound);
            nBb.setAutoCancel(true);
            // Looks for this package's launcher activity among all launcher entries. If the
            // package has several, the last one in display-name order wins; if none match, the
            // intent has no component.
            PackageManager packageManager = getPackageManager();
            Intent intentC = new Intent(Intent.ACTION_MAIN, null);
            intentC.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> activityList = packageManager
                .queryIntentActivities(intentC, 0);
            Collections.sort(activityList,
                new ResolveInfo.DisplayNameComparator(packageManager));
            String cls = "";
            Intent resultIntentC = new Intent();
            for (ResolveInfo app : activityList) {
                if(app.activityInfo.packageName.equalsIgnoreCase(getPackageName())) {
                    cls = app.activityInfo.name;
                    resultIntentC.setComponent(new ComponentName(getPackageName(), cls));
                }
            }
            // Request code 2 with FLAG_UPDATE_CURRENT reuses and updates the same pending intent
            // on every message. FLAG_IMMUTABLE states its mutability, which newer Android versions
            // require.
            PendingIntent resultPendingIntentC =
                PendingIntent.getActivity(this, 2, resultIntentC, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            nBb.setContentIntent(resultPendingIntentC);
            NotificationCompat.BigTextStyle bigTT = new NotificationCompat.BigTextStyle();
            bigTT.bigText(messageBody);
            nBb.setStyle(bigTT);
            nBb.setPriority(NotificationCompat.PRIORITY_HIGH);
            NotificationManager nM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            CharSequence name = TravelUtils.getAppName(this);
            String description = TravelUtils.getAppName(this);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notification channels exist only from Android O. There the channel, with lights and
            // a vibration pattern, is registered and set on the builder; earlier versions rely on
            // the builder's priority and sound.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(channelId, name, importance);
                channel.setDescription(description);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if(nM != null)
                    nM.createNotificationChannel(channel);
                nBb.setChannelId(channel.getId());
            }
            // With the fixed id 3, a newer message replaces the previous notification instead of
            // adding another.
            if(nM != null)
                nM.notify(3, nBb.build());
        }
    }
}
