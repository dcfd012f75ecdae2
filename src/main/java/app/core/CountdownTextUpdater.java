/*
 * Sets the receipts screen's title to a prepared string, reaching the activity through
 * runnable.ticker.activity. It touches a view, so it must run on the main thread.
 */
package app.core;

final class CountdownTextUpdater implements Runnable {
    private ExpiryCountdownRunnable runnable;
    private String text;

    CountdownTextUpdater(ExpiryCountdownRunnable runnable, String text) {
        this.runnable = runnable;
        this.text = text;
    }

    @Override
    public final void run() {
        this.runnable.ticker.activity.titleView.setText(this.text);
    }
}
