/*
 * Declares starting, resetting and cancelling an Activity-bound timer with millisecond delays.
 */
package app.core;

import android.app.Activity;

public interface ActivityTimer {
    void cancelTimer(Activity activity);

    void resetTimer(Activity activity, long delayMillis);

    void startTimer(Activity activity, long delayMillis);
}
