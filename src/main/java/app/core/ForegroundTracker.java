/*
 * Activity lifecycle callbacks that track whether the app has left the foreground. A pause
 * schedules the check 500 ms later, and a resume within that window cancels it, so switching
 * between activities does not count as leaving. When the check runs while still marked foreground
 * and paused, it marks the app as background, creates the BookingSession singleton if missing, and
 * closes the PassportStore database unless custom forms are in use.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static ForegroundTracker instance;
    private final Runnable check;
    private final Handler handler;
    boolean foreground;
    boolean paused;

    public ForegroundTracker() {
        ForegroundTracker tracker = this;
        // Runs shortly after a pause; if nothing resumed meanwhile the app went to the background
        this.check = new Runnable() {
            public final void run() {
                if (tracker.foreground && tracker.paused) {
                    tracker.foreground = false;
                    if (BookingSession.instance == null) {
                        BookingSession.instance = new BookingSession(BookingSession.context);
                    }

                    if (!BookingSession.instance.useCustomForms) {
                        PassportStore.closeDatabase();
                    }

                }
            }
        };
        this.foreground = true;
        this.paused = false;
        // A Handler built without arguments binds to the constructing thread's Looper, so
        // construction needs a thread with a Looper, such as the main thread.
        this.handler = new Handler();
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        BookingSession.launcherActive = true;
        this.paused = false;
        this.foreground = true;
        this.handler.removeCallbacks(this.check);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BookingSession.launcherActive = false;
        this.paused = true;
        // Removing first keeps only one pending check when pauses come in quick succession.
        this.handler.removeCallbacks(this.check);
        this.handler.postDelayed(this.check, 500L);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
