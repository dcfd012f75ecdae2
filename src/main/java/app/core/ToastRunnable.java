/*
 * Shows a short, screen-centred toast with a fixed message, using the activity's application
 * context. Toast needs a thread with a Looper, so run has to execute on such a thread, for example
 * through runOnUiThread.
 */
package app.core;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    private Activity activity;
    private int duration;
    private String message;


    @Override
    public final void run() {
        Toast toast = Toast.makeText(activity.getApplicationContext(), message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
        this.duration = Toast.LENGTH_SHORT;
    }
}
