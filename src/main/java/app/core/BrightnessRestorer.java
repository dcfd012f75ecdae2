/*
 * Runs on the UI thread and resets the activity window's screenBrightness to
 * BRIGHTNESS_OVERRIDE_NONE, so the system brightness preference applies again after the flash
 * stages.
 */
package app.core;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class BrightnessRestorer implements Runnable {
    private Activity activity;
    @Override
    public final void run() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }

    public BrightnessRestorer(Activity activity) {
        super();
        this.activity = activity;
    }
}
