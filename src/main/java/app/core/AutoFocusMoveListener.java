package app.core;

import android.hardware.Camera;

/**
 *
 * Auto Focus Move Listener
 *
 */
public final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {

    /**
     * Auto-focus controller
     */
    private CameraPreview autoFocusController;

    /**
     * Auto-focus move listener
     *
     * @param autofocuscontroller
     *            Auto-focus controller
     */
    public AutoFocusMoveListener(final CameraPreview autofocuscontroller) {
        this.autoFocusController = autofocuscontroller;
    }

    /**
     * Focus movement start and stop are ignored here, and the stored controller is never read.
     */
    @Override
    public final void onAutoFocusMoving(final boolean start,
                                          final Camera camera) {
    }
}
