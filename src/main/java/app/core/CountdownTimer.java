package app.core;

import android.os.Handler;

/**
 * Holds the state of a simple count down that reports the remaining seconds to a listener.
 * Times are in milliseconds.
 *
 */
final class CountdownTimer {
    /**
     * Run by CountdownRunnable once remainingMillis reaches zero or below.
     */
    Runnable onFinish;
    Runnable tickRunnable;
    /**
     * Binds to the looper of the constructing thread, so construct this on a thread that has a
     * Looper.
     */
    final Handler handler = new Handler();
    /**
     * 3000 ms at a 1000 ms interval gives three ticks before finishing.
     */
    long remainingMillis = 3000L;
    final CounterListener listener;
    final long intervalMillis;

    public CountdownTimer(final CounterListener listener) {
        super();

        this.listener = listener;
        this.intervalMillis = 1000;
    }

    /**
     * Starts the count down: the first tick reports at once, the next ones each interval.
     */
    final void markActivity() {
        tickRunnable = new CountdownRunnable(this);
        handler.post(tickRunnable);
    }
}
