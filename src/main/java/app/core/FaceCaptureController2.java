/*
 * Holds one process-wide face capture engine and the choices made for a capture. The calls depend
 * on each other in order: cameras and cameraIndex must be set before loadResolutions,
 * loadResolutions before the resolution and aspect checks, and createWorkflow before any workflow
 * property or server package call. A CaptureSession reads and clears the controller's shared
 * isCapturing flag, so every session of this instance sees the same running state. If the engine
 * fails to start, the error is logged and jni stays null.
 */
package app.core;

import aero.sita.sif.temp.SitaLogger;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belvaza.facecapture.AutoCaptureFeedback;
import com.belvaza.facecapture.CameraOrientation;
import com.belvaza.facecapture.CaptureSessionStatus;
import com.belvaza.facecapture.FaceCaptureException;
import com.belvaza.facecapture.FaceCaptureJNI;
import com.belvaza.facecapture.IFaceCapture;
import com.belvaza.facecapture.PackageType;
import com.belvaza.facecapture.Rectangle;
import com.belvaza.facecapture.WorkflowProperty;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The capture-session controller that FaceCaptureFragment drives: one shared instance holding the
 * face SDK's engine (FaceCaptureJNI), the chosen camera and resolution, the workflow and the
 * running session. (FaceCaptureController is the other capture engine, on the video SDK.)
 */
public final class FaceCaptureController2 {

    static final String TAG = "FaceCaptureController";

    private static FaceCaptureController2 instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized FaceCaptureController2 getInstance() {
        if (instance == null) {
            instance = new FaceCaptureController2();
        }
        return instance;
    }

    /**
     * Gives the session's helper tasks the controller's executor.
     */
    static ExecutorService getExecutor(FaceCaptureController2 controller) {
        return controller.executor;
    }

    public FaceCaptureJNI jni;
    public IFaceCapture.ICamera[] cameras;
    public int cameraIndex;
    public IFaceCapture.IResolution[] resolutions;
    public int[] supportedIndexes;
    public Context context;
    public View mView;
    public double scale;
    public IFaceCapture.IWorkflow workflow;
    public CameraOrientation cameraOrientation = CameraOrientation.PORTRAIT;
    public PackageType packageType = PackageType.BALANCED;
    public CaptureListener listener;
    public int frameWidth;
    public int frameHeight;
    /**
     * Shared by every CaptureSession of this controller; stop clears it for all of them.
     */
    public final AtomicBoolean isCapturing = new AtomicBoolean(false);
    public Handler callbackHandler;
    public CaptureSession session;
    public ExecutorService executor;

    private FaceCaptureController2() {
        try {
            jni = new FaceCaptureJNI();
        } catch (FaceCaptureException e) {
            SitaLogger.INSTANCE.logError(e);
        }
    }

    /** The resolutions of the chosen camera; none when there is no camera. */
    public void loadResolutions() throws FaceCaptureException {
        // Reads the camera at cameraIndex, so cameras must already be loaded and the index chosen.
        resolutions = cameras == null ? null : cameras[cameraIndex].getResolutions();
    }

    public int getWidth(int index) throws FaceCaptureException {
        return resolutions[index].width();
    }

    public int getHeight(int index) throws FaceCaptureException {
        return resolutions[index].height();
    }

    /** 4:3 or 16:9, either way round. */
    public boolean isStandardAspectRatio(int index) throws FaceCaptureException {
        int longSide = Math.max(getWidth(index), getHeight(index));
        int shortSide = Math.min(getWidth(index), getHeight(index));
        // 1280×720 gives 1280·9 = 720·16 = 11520 and passes as 16:9; 640×480 gives 640·3 = 480·4 =
        // 1920 and passes as 4:3. Swapping width and height gives the same result, because the
        // longer side is taken first.
        return longSide * 3 == shortSide * 4 || longSide * 9 == shortSide * 16;
    }

    public void setResolutionIndex(int index) throws FaceCaptureException {
        // Also records the frame size, which later frame handling reads from frameWidth and
        // frameHeight.
        cameras[cameraIndex].setResolution(resolutions[index]);
        frameWidth = getWidth(index);
        frameHeight = getHeight(index);
    }

    public void createWorkflow(String name) throws FaceCaptureException {
        // The previous workflow is released first, so creating a new one never leaves the old one
        // alive.
        destroyWorkflow();
        workflow = jni.workflowCreate(name);
    }

    public void setWorkflowProperty(WorkflowPropertyType type, Object value) throws FaceCaptureException {
        // Any Number, Integer included, is sent as a double; everything else is sent as its
        // String.valueOf text, so null becomes "null".
        if (value instanceof Number) {
            workflow.setPropertyDouble(type.property, ((Number) value).doubleValue());
        } else {
            workflow.setPropertyString(type.property, String.valueOf(value));
        }
    }

    /** The server package of the finished capture, for the liveness analysis. */
    public String getServerPackageName() throws FaceCaptureException {
        // Uses the current packageType, BALANCED unless a caller changed it.
        return jni.getServerPackage(workflow, packageType);
    }

    public void destroyWorkflow() {
        if (workflow != null) {
            workflow.destroy();
            workflow = null;
        }
    }

    public enum WorkflowPropertyType {
        USERNAME(WorkflowProperty.USERNAME),
        CAPTURE_TIMEOUT(WorkflowProperty.CAPTURE_TIMEOUT),
        CAPTURE_PROFILE(WorkflowProperty.CAPTURE_PROFILE),
        RECORDED_VIDEO_LENGTH(WorkflowProperty.RECORDED_VIDEO_LENGTH);

        final WorkflowProperty property;

        WorkflowPropertyType(WorkflowProperty property) {
            this.property = property;
        }
    }

    public interface CaptureListener {
        void onFaceBounds(Rectangle region);

        void onCaptureUpdate(CaptureSessionStatus status, byte[] frame, AutoCaptureFeedback feedback);
    }

    /** One running capture session, polled by CaptureMonitorTask. */
    public final class CaptureSession {
        final FaceCaptureController2 controller = FaceCaptureController2.this;
        final String logTag = TAG;
        volatile boolean finished;
        volatile boolean failed;
        IFaceCapture.ICaptureState state;
        CaptureSessionStatus status;
        byte[] frame;
        AutoCaptureFeedback feedback;

        public boolean isCapturing() {
            // True only while this session is not finished and the shared flag is still set.
            return !finished && isCapturing.get();
        }

        public void checkCaptureStatus() {
            // run() is called directly, so the check happens on the calling thread before this
            // returns.
            new CaptureMonitorTask(this).run();
        }

        public void stop() throws FaceCaptureException {
            isCapturing.set(false);
            jni.stopCaptureSession();
        }

        public void cleanup() throws FaceCaptureException {
            // Marking the session finished first makes isCapturing false even if stop throws.
            finished = true;
            stop();
        }
    }
}
