/*
 * Callback contract for a screen: its name and title, analytics events, activity start, saved
 * state, timeouts and errors, all implemented elsewhere.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

public interface ScreenCallbacks {
    void dispatchEvent(AnalyticsKey analyticsKey, Object obj);

    String getScreenName();

    String getScreenTitle();

    void onActivityStarted(Activity activity, ActivityListener activityListener);

    void onSaveState(AnalyticsEvent analyticsEvent, Bundle bundle);

    void onTimeout(long value);

    void onError(Throwable throwable);
}
