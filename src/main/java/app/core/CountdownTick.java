package app.core;

/**
 * Reports the remaining seconds each tick and runs the finish action once time is up.
 */
final class CountdownTick implements Runnable {
    private CountdownTimer timer;

    CountdownTick(CountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        // finishAction runs one interval after the last report and must be set by then.
        if (this.timer.remainingMillis <= 0) {
            this.timer.onFinish.run();
        } else {
            // Reports whole seconds, rounded down: 2500 ms reports 2.
            int counter = (int) (this.timer.remainingMillis / 1000);
            this.timer.listener.updateCounter(counter);
            timer.remainingMillis -= timer.intervalMillis;
            this.timer.handler.postDelayed(this, this.timer.intervalMillis);
        }
    }
}
