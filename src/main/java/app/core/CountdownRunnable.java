package app.core;

/**
 * A runnable instance to run in a single thread throughout the count down execution
 *
 */
final class CountdownRunnable implements Runnable {
    private CountdownTimer timer;

    CountdownRunnable(CountdownTimer timer) {
        super();

        this.timer = timer;
    }

    @Override
    public void run() {
        // With the defaults of 3000 ms and 1000 ms, the listener sees 3, 2, 1, and onFinish runs
        // on the fourth call, about 3 s after the first.
        if (timer.remainingMillis > 0) {
            // Compute and set if more time is remaining
            int seconds = (int) (timer.remainingMillis / 1000);
            timer.listener.updateCounter(seconds);

            // Update remaining amount of time in milliseconds
            timer.remainingMillis -= timer.intervalMillis;

            // Run in a delay call back to here
            timer.handler.postDelayed(this, timer.intervalMillis);
        }
        // Time is already up
        else timer.onFinish.run();
    }
}
