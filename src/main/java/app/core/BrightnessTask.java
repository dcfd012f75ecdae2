package app.core;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Runnable that elevates the hosting activity’s window brightness to maximum
 * and signals that the brightness setup is complete.
 */
public final class BrightnessTask implements Runnable {

    /** Target activity whose screen brightness will be increased. */
    private Activity activity;

    /** AutoCaptureView controller to signal once brightness is set. */
    private AutoCaptureView controller;

    /**
     * Increases the activity window brightness to full (1.0f) and then
     * opens the controller’s brightLatch to proceed.
     */
    @Override
    public final void run() {
        // Acquire the window and its layout parameters
        Window window = this.activity.getWindow();
        // screenBrightness 1.0 overrides the system brightness only while this window is shown.
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Set brightness to maximum
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        // Changing the returned params has no effect until they are set back on the window. The
        // latch opens only after that, so waiters proceed with full brightness already requested.
        window.setAttributes(layoutParams);

        // Signal that brightness setup is complete
        this.controller.brightLatch.open();
    }

    /**
     * Constructs a BrightnessTask with the given controller and activity.
     *
     * @param autoCaptureController controller to unlock once brightness is set
     * @param targetActivity        activity whose window brightness will change
     */
    public BrightnessTask(AutoCaptureView autoCaptureController,
                          Activity targetActivity) {
        // Both references must be non-null; run dereferences each one.
        this.controller = autoCaptureController;
        this.activity = targetActivity;
    }
}
