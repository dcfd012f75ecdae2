/*
 * Broadcast receiver that forwards each received intent to BaseService.startService, targeting the
 * service class held on the shared AppSession.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AppSession.instance == null) AppSession.instance = new AppSession(AppSession.context);
        // When no class was set, MessageNotificationService becomes the default and stays stored
        // on the session for later broadcasts.
        if (AppSession.instance.screenClass == null)
            AppSession.instance.screenClass = MessageNotificationService.class;
        BaseService.startService(context, AppSession.instance.screenClass, intent);
    }
}
