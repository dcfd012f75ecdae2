package app.core;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import com.belvaza.cameracommon.views.AspectTextureView;

/**
 * Base of the two camera pipelines, CameraPreview (android.hardware.Camera) and Camera2Preview
 * (camera2). The presenter picks one, sets the fields below and drives it through these methods.
 */
public abstract class CameraBase {

    /**
     * Receives the camera's events. The pipelines report errors and the first preview size to it.
     */
    public interface CameraCallback {
        void onPreviewSizeChanged(int width, int height);
    }

    public CameraCallback callback;
    /** Frames per second of the recorded video; 0 or below records nothing. */
    public int recordMode;
    /** Whether the pipeline may run auto focus, set by setAutoFocus. */
    public boolean autoFocusMode;
    /** Set once auto focus has been triggered for the current face. */
    public boolean autoFocusTriggered;
    /** Rotation of the preview relative to the display, in degrees. */
    public int rotationAngle;
    /** Requested zoom factor; CameraPreview applies it only when zoomEnabled is set. */
    public float zoom;
    public boolean zoomEnabled;
    /** Scale of the preview view. */
    public float scaleFactor = 1f;
    /** Set by the presenter when it builds a pipeline; neither pipeline reads them. */
    public Size previewSize;
    public boolean forceOpen;
    public boolean flipped;
    public boolean frameReady;

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocusMode = autoFocus;
    }

    public int getDisplayRotation() {
        return rotationAngle;
    }

    /** Opens the camera with this id and starts the preview once the view's surface exists. */
    public abstract void resume(Activity activity, int cameraId);

    /** Opens the camera again on the current surface. */
    public abstract void reopen();

    /** Hands frames to the frame handler, set up for the given profile; false when it refused. */
    public abstract boolean startCapture(String mode);

    public abstract void startPreviewCallback();

    public abstract void stopProcessing();

    public abstract void closeCamera();

    public abstract void detach();

    public abstract void triggerAutoFocus();

    public abstract void setTextureView(AspectTextureView textureView);

    public abstract void setTorch(boolean on);

    public abstract void unlockExposure(boolean unlock);

    public abstract void setFrameHandler(FrameSink frameSink);

    public abstract void setFpsRangeEnabled(Boolean enabled);

    public abstract void setContext(Context context);

    /** The camera's settings as text, sent with the results. */
    public abstract String getParameterDump();

    public abstract void initRecorder();

    public abstract void finishRecorder();

    /** The recorded video, or null when nothing was recorded. */
    public abstract byte[] getLatestFrame();
}
