/*
 * Builds the remaining-time text from the activity's expiryDate and the current time, then hands
 * it to the UI thread through CountdownTextUpdate.
 */
package app.core;

import java.util.Date;

final class CountdownUpdate implements Runnable {
    final CountdownTask task;

    CountdownUpdate(CountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        long diffMillis = task.activity.expiryDate.getTime() - new Date().getTime();
        long totalSeconds = diffMillis / 1000l;
        int hours = (int) (totalSeconds / 3600l);
        int minutes = (int) ((totalSeconds - (hours * 3600)) / 60l);
        // Example: 3,725,000 ms left gives 3725 s, so hours is 1, minutes is (3725-3600)/60 = 2
        // and seconds is (3,725,000-3,600,000-120,000)/1000 = 5. The hours and minutes parts are
        // added only when above zero; the seconds part is always added.
        int seconds = (int) ((diffMillis - (hours * 3600000L) - (minutes * 60000)) / 1000l);
        String str = "";
        if (hours > 0) str = new StringBuilder().append(task.activity.getString(R.string.hours, String.valueOf(hours))).append(" ").toString();
        if (minutes > 0) str = new StringBuilder().append(str).append(task.activity.getString(R.string.minutes, String.valueOf(minutes))).append(" ").toString();
        str = new StringBuilder().append(str).append(task.activity.getString(R.string.seconds, String.valueOf(seconds))).toString();
        task.activity.runOnUiThread(new CountdownTextUpdate(this, str));
    }
}
