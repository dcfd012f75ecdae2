package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Creates the session if needed, defaults the launch target to NotificationService, then routes
 * the incoming intent to it.
 */
public class LaunchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Ensure session is created
        if (BookingSession.instance == null)
            BookingSession.instance = new BookingSession(BookingSession.context);

        // Ensure default launch page is set
        if (BookingSession.instance.launchActivityClass == null)
            BookingSession.instance.launchActivityClass = NotificationService.class;

        // Route app launch intent
        BaseService.startService(context, BookingSession.instance.launchActivityClass, intent);
    }
}
