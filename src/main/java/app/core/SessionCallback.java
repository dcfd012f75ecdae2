package app.core;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/**
 * Session state callback for Camera2Preview. It starts the repeating preview, opens previewReady
 * and tears down the reader and device on close.
 */
public final class SessionCallback extends CameraCaptureSession.StateCallback
{
    private Camera2Preview owner;

    /**
     * Constructs session callback manager
     * @param component - same as owner
     */
    public SessionCallback( Camera2Preview component )
    {
        this.owner = component;
    }

    /**
     * Releases the image reader and closes the camera device once the session closes
     * @param session - closed session
     */
    @Override
    public void onClosed(CameraCaptureSession session)
    {
        // The gate is closed so no frame callback runs while the reader is released. It is
        // reopened afterwards so blocked callbacks return on the null reader.
        owner.frameGate.close();
        if(owner.imageReader != null)
        {
            owner.imageReader.setOnImageAvailableListener(null, null);
            owner.imageReader.getSurface().release();
            owner.imageReader.close();
            owner.imageReader = null;
        }
        owner.frameGate.open();

        // Closing the device leads to stateCallback.onClosed, which stops the background thread.
        if( owner.cameraDevice != null)
        {
            owner.cameraDevice.close();
            owner.captureSession = null;
        }

    }


    /**
     * Reports a failed session configuration on the UI thread
     * @param session - failed session
     */
    @Override public void onConfigureFailed( CameraCaptureSession session)
    {
        // Requires owner.activity to be set; resume sets it.
        Activity activity = owner.activity;
        activity.runOnUiThread( new ToastRunnable( activity, "Failed" ) );
    }

    /**
     * Starts the repeating preview request once the session is configured
     * @param session - new session
     */
    @Override public void onConfigured(CameraCaptureSession session)
    {
        // Camera is already closed
        if(null == owner.cameraDevice)
            return;

        // Stored before the request is built so unlockExposure and setTorch can reuse this
        // session.
        owner.captureSession = session;
        try {
            // Auto focus should be continuous for camera preview.
            owner.requestBuilder.set( CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE );

            CaptureRequest.Builder builder = owner.requestBuilder;

            // Auto-flash exposure is used only when the device reports a flash unit.
            if( owner.flashSupported )
            {
                builder.set( CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH );
            }

            owner.previewRequest = owner.requestBuilder.build();
            owner.captureSession.setRepeatingRequest(
                    owner.previewRequest, null, owner.backgroundHandler);

            // Opened last, after the repeating request is running, so startCapture continues only
            // with a working session.
            owner.previewReady.open();

        }
        catch( CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
