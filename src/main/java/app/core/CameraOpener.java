/*
 * Opens a camera for a CameraPreview while holding the camera thread's lock, then wakes a thread
 * waiting on that lock. It tries the preview's chosen camera id first, then the back-facing
 * camera, or the front one when no back camera exists.
 */
package app.core;

import android.content.Context;
import android.hardware.Camera;

public final class CameraOpener implements Runnable {

    private CameraPreview.CameraThread target;


    @Override
    public final void run() {
        synchronized (target.lock) {
            CameraPreview targetPreview = target.preview;
            // When the preview already has a camera, nothing is opened and no notify is sent.
            if (targetPreview.camera == null) {
                int cameraId = targetPreview.cameraId;
                Camera camera = null;
                try {
                    // A failed open throws and is caught, which leaves camera null so the fallback
                    // below runs.
                    camera = Camera.open(cameraId);
                } catch (Exception e) {
                    e.getMessage();
                }
                targetPreview.camera = camera;
                if (target.preview.camera == null) {
                    Context context = target.preview.context;
                    int backCameraId = CameraUtils.findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                    // openCamera can itself return null, so the preview may still have no camera
                    // when the waiting thread wakes.
                    target.preview.camera = backCameraId != -1 ? CameraUtils.openCamera(context, Camera.CameraInfo.CAMERA_FACING_BACK) : CameraUtils.openCamera(context, Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
                CameraPreview.CameraThread cameraThread = target;
                synchronized (cameraThread) {
                    cameraThread.lock.notify();
                }
            }
        }
    }

    public CameraOpener(CameraPreview.CameraThread target) {
        this.target = target;
    }
}
