/*
 * Receives autofocus results from the legacy Camera API on behalf of the CameraPreview it was
 * created for.
 */
package app.core;

import android.hardware.Camera;

public final class AutoFocusListener implements Camera.AutoFocusCallback {

    private CameraPreview owner;

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
    }


    public AutoFocusListener(CameraPreview owner) {
        this.owner = owner;
    }
}
