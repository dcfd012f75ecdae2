package app.core;

import java.util.Date;

/**
 * Splits the time left until expiryDate into hours, minutes and seconds. Zero hours or minutes are
 * left out.
 */
final class ExpiryCountdownRunnable implements Runnable {
    final ExpiryTicker ticker;

    ExpiryCountdownRunnable(ExpiryTicker ticker) {
        this.ticker = ticker;
    }

    @Override
    public final void run() {
        long difference = this.ticker.activity.expiryDate.getTime() - new Date().getTime();
        // With 3,725,000 ms left this gives 1 h, 2 min and 5 s.
        long totalSeconds = difference / 1000;
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds - ((long) (hours * 3600))) / 60);
        int secondsToShow = (int) (((difference - (((long) hours) * 3600000L)) - ((long) (minutes * 60000))) / 1000);
        String remainingTime = "";
        if (hours > 0) {
            remainingTime = remainingTime + this.ticker.activity.getString(2131887062, new Object[]{String.valueOf(hours)}) + " ";
        }
        if (minutes > 0) {
            remainingTime = remainingTime + this.ticker.activity.getString(2131887073, new Object[]{String.valueOf(minutes)}) + " ";
        }
        remainingTime = remainingTime + this.ticker.activity.getString(2131887130, new Object[]{String.valueOf(secondsToShow)});
        // runOnUiThread runs it at once when already on the UI thread.
        this.ticker.activity.runOnUiThread(new CountdownTextUpdater(this, remainingTime));
    }
}
