/*
 * Runs a camera-based face liveness capture screen. It picks a camera API and lens, inflates the
 * matching layout, and wires a capture source so its frames reach FaceCaptureController. When a
 * position callback is set, it also builds and registers a SensorMonitor. Calls must follow a
 * fixed order: onCreateView builds views and sensors and opens completeLatch, onStart binds the
 * preview and resumes the source, onResume starts recording, capture and sensor listening on
 * worker threads, onPause stops them, and onDestroy waits on the latch before dropping every
 * reference. Capture results coming back from the controller become WorkflowState values sent
 * through the bound workflowCallback, and feedbackView is redrawn on the UI thread. State such as
 * running, phase, phaseTimer and captureSource is shared between the lifecycle calls and the
 * worker threads they start.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvaza.cameracommon.views.AspectTextureView;
import com.belvaza.face_liveness.R;
import com.belvaza.face_liveness.api.ExceptionHandler;
import com.belvaza.face_liveness.api.FaceLiveness;
import com.belvaza.face_liveness.api.exceptions.FaceLivenessException;
import com.belvaza.face_liveness.api.interfaces.LivenessPresenter;
import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback;

import java.util.ArrayList;

/**
 * Most of the mutable state used here (captureSource, feedbackView, phase, phaseTimer,
 * sensorCollector, completeLatch, activityRef) is inherited from AutoCaptureView and is reassigned
 * by the lifecycle methods below.
 */
public final class FaceLivenessPresenter extends AutoCaptureView implements LivenessPresenter, CameraBase.CameraCallback {
    /**
     * Starts as FORWARD and is overwritten in onCreateView from useBackCamera. REARWARD then
     * selects the back lens, mirrors the source and turns on reverseOrientation. onDestroy sets it
     * to null.
     */
    public LivenessApi.CameraFacing cameraFacing = LivenessApi.CameraFacing.FORWARD;
    /**
     * Receives every sensor error code except 10, plus the code 2 report from startCapture. Each
     * use checks it for null. onDestroy resets it before dropping it.
     */
    public ExceptionHandler exceptionHandler;
    /**
     * On Lollipop and later this holds the result of CameraUtils.findLensFacing. On the legacy
     * path it holds a Camera facing constant or a found id. onStart passes it to
     * captureSource.resume.
     */
    public int cameraId;
    /**
     * Holds a copy of the first frame's leading width*height bytes, taken in
     * onFramesSavedWithImage. onDestroy drops it.
     */
    public byte[] frameData;
    /**
     * Chosen once per onCreateView. It decides the layout, the capture source class, and whether
     * onResume starts the legacy preview callback. Below Lollipop it keeps its previous value,
     * false on a fresh instance.
     */
    public boolean useCamera2;
    /**
     * The container the capture layout is inflated into. It must be set through setParentFrame
     * before onCreateView runs.
     */
    public FrameLayout parentFrame;
    /**
     * Flipped by the static startCapture and cleared by onPause, clearRunning and onDestroy.
     * onPause does nothing while it is false.
     */
    public boolean running;
    /**
     * The texture view found in the inflated layout. It is handed to captureSource in onCreateView
     * and again in onStart.
     */
    public AspectTextureView cameraPreview;

    /**
     * Constructs a new live preview.
     *
     * @param context The context of the application.
     */
    public FaceLivenessPresenter(Context context) {
        super(context);
    }

    /**
     * Code 10 is what onCreateView reports when the SensorManager or accelerometer cannot be set
     * up. That code becomes a SENSOR_ERROR workflow state only when CHECK_PHONE_POSITION is
     * enabled. Otherwise it is dropped, and it is also dropped when the property lookup throws,
     * which only prints the stack trace. All other codes, such as 4001, 4002 and 4004, go to
     * exceptionHandler when one is set.
     */
    public final void onSensorError(int code, String message) {
        if (code == 10) {
            try {
                if (AppConfig.getInstance().isPropertyEnabled(FaceLiveness.PropertyTag.CHECK_PHONE_POSITION)) {
                    activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.SENSOR_ERROR, message);
                    return;
                }
            } catch (FaceLivenessException e) {
                e.printStackTrace();
            }
            // This return keeps code 10 away from exceptionHandler whichever branch ran above.
            return;
        }
        if (exceptionHandler != null) {
            exceptionHandler.presentException(code, message);
        }
    }

    @Override
    public final void onFramesSaved(FaceCaptureController.FrameBundle frames, double trueSkinRatio) {
        // The superclass handles the saved frames first. This override then always reports
        // COMPLETE, with no timeout check.
        super.onFramesSaved(frames, trueSkinRatio);
        activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.COMPLETE, null);
    }

    @Override
    public final void onFramesSavedWithImage(final FaceCaptureController.FrameBundle frames, double trueSkinRatio, byte[] image) {
        super.onFramesSavedWithImage(frames, trueSkinRatio, image);
        frameData = new byte[(frames.frames.get(0).height * frames.frames.get(0).width)];
        System.arraycopy(frames.frames.get(0).data, 0, frameData, 0, frameData.length);
        // If previewActive is still set when frames arrive, the capture ended by timing out, so
        // TIMEDOUT is sent. Otherwise the capture completed.
        if (FaceCaptureController.getInstance().previewActive.get()) {
            activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.TIMEDOUT, null);
        } else {
            activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.COMPLETE, null);

        }
    }

    @Override
    public final void onFramesReady(final FaceCaptureController.FrameBundle frames, double trueSkinRatio) {
        // Makes the same previewActive choice as onFramesSavedWithImage, but without copying any
        // frame data.
        super.onFramesReady(frames, trueSkinRatio);
        if (FaceCaptureController.getInstance().previewActive.get()) {
            activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.TIMEDOUT, null);
        } else {
            activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.COMPLETE, null);
        }
    }

    @Override
    public final void onPreviewResult(FaceCaptureController.CaptureResult result) {
        super.onPreviewResult(result);
        activityRef.get().workflowCallback.workflowStateCallback(workflowState, result.name);
        Activity activity = activityRef.get().activityRef == null ? null : activityRef.get().activityRef.get();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (feedbackView != null) feedbackView.invalidate();
                }
            });
    }

    @Override
    public final void onError(final FaceCaptureController.CaptureResult result) {
        // A finished result restarts capture on a new thread, so the callback thread is not held
        // up. Unfinished results only redraw the overlay, and no workflow state is sent.
        if (result.finished)
            new Thread(new CaptureRestarter(this)).start();
        Activity activity = activityRef.get().activityRef == null ? null : activityRef.get().activityRef.get();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (feedbackView != null) feedbackView.invalidate();
                }
            });
    }

    /**
     * Assumes feedbackView exists, which holds between onCreateView and onDestroy. The new size is
     * stored both here and on feedbackView so that any overlay built later uses it.
     */
    public final void onPreviewSizeChanged(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        double eyeAxisRatio = FaceCaptureController.getInstance().eyeAxisRatio;
        double imageWidthRatio = FaceCaptureController.getInstance().imageWidthRatio;
        feedbackView.previewWidth = width;
        feedbackView.previewHeight = height;
        Bitmap overlay = feedbackView.overlayBitmap;
        if (overlay != null) {
            // overlayCanvas is cleared before the bitmap is recycled, so no drawing can reach a
            // recycled bitmap. createOverlay then rebuilds the overlay at the new size.
            feedbackView.overlayCanvas = null;
            overlay.recycle();
            feedbackView.overlayBitmap = null;
            feedbackView.createOverlay();
        }
        feedbackView.invalidateOverlay();
    }

    @Override
    public final void onCaptureDone() {
        // The superclass finishes first. Ending capture here counts as the user abandoning the
        // flow, so ABORT is reported.
        super.onCaptureDone();
        // Abort
        activityRef.get().workflowCallback.workflowStateCallback(WorkflowStateCallback.WorkflowState.ABORT, null);
    }

    @Override
    public final void onDestroy() {
        if (captureSource != null) captureSource.setFrameHandler(null);
        running = false;
        cameraPreview = null;
        if (captureSource != null) captureSource.detach();
        parentFrame = null;
        cameraFacing = null;
        frameData = null;
        if (exceptionHandler != null) {
            exceptionHandler.reset();
            exceptionHandler = null;
        }
        // Waits for the latch opened at the end of onCreateView, so teardown never overlaps a view
        // build still in progress. onCreateView also opens it before its ApiNotBound and
        // CameraInUse throws.
        completeLatch.block();
        // Views can only be dropped after the latch, because onCreateView may still be assigning
        // them.
        if (feedbackView != null)
            feedbackView.setCanvasUpdateListener(null);
        // The pairing is crossed on purpose. In onCreateView, darkLayoutListener was added to
        // brightImageView and brightLayoutListener to darkImageView. Swapping these calls would
        // leave both listeners attached.
        if (brightImageView != null)
            brightImageView.getViewTreeObserver().removeOnGlobalLayoutListener(darkLayoutListener);
        if (darkImageView != null)
            darkImageView.getViewTreeObserver().removeOnGlobalLayoutListener(brightLayoutListener);
        darkImageView = null;
        brightImageView = null;
        brightLayoutListener = null;
        darkLayoutListener = null;
        workflowState = null;
        feedbackView = null;
        phaseTimer = null;

        if (captureSource != null) captureSource.setFrameHandler(null);
        feedbackView = null;
        captureSource = null;


        // Sensor listeners are unregistered before their objects are nulled, so callbacks stop
        // before the state they write is cleared.
        if (sensorCollector != null) {
        sensorCollector.stopListening();

        sensorCollector.gravityListener = null;
        sensorCollector.accelerometerListener = null;
        sensorCollector.gyroscopeSample = null;
        sensorCollector.lightSampleState = null;
        sensorCollector.proximitySampleState = null;
        sensorCollector.rotationVectorSample = null;
        sensorCollector.magneticSample = null;
        sensorCollector.linearAccelSample = null;


        // Removing from the tail avoids shifting the list. Each removed sample's owner is cleared
        // so that it no longer points back at the monitor. The gravity, rotation, linear, light
        // and gyroscope lists are only cleared.
        if (sensorCollector.accelerometerSamples != null) {
            int index = sensorCollector.accelerometerSamples.size() - 1;
            for (; index >= 0; index--) {
                sensorCollector.accelerometerSamples.remove(index).owner = null;
            }
            sensorCollector.accelerometerSamples.clear();
            sensorCollector.accelerometerSamples = null;
        }
        if (sensorCollector.gravitySamples != null) {
            sensorCollector.gravitySamples.clear();
            sensorCollector.gravitySamples = null;
        }
        if (sensorCollector.rotationVectorSamples != null) {
            sensorCollector.rotationVectorSamples.clear();
            sensorCollector.rotationVectorSamples = null;
        }

        if (sensorCollector.rotationVectorBuffer != null) {
            sensorCollector.rotationVectorBuffer.clear();
            sensorCollector.rotationVectorBuffer = null;
        }
        // Magnetic samples are handled like the accelerometer samples: each owner is cleared while
        // the list is emptied from the end.
        if (sensorCollector.magneticSamples != null) {
            int index = sensorCollector.magneticSamples.size() - 1;
            for (; index >= 0; index--) {
                sensorCollector.magneticSamples.remove(index).owner = null;
            }
            sensorCollector.magneticSamples.clear();
            sensorCollector.magneticSamples = null;
        }
        if (sensorCollector.linearAccelSamples != null) {
            sensorCollector.linearAccelSamples.clear();
            sensorCollector.linearAccelSamples = null;
        }
        if (sensorCollector.lightSamples != null) {
            sensorCollector.lightSamples.clear();
            sensorCollector.lightSamples = null;
        }
        if (sensorCollector.gyroscopeSamples != null) {
            sensorCollector.gyroscopeSamples.clear();
            sensorCollector.gyroscopeSamples = null;
        }


        sensorCollector.gravityValues = null;
        sensorCollector.linearAccelValues = null;

        sensorCollector.linearAccelInfo = null;
        sensorCollector.accelerometerInfo = null;
        sensorCollector.gravityInfo = null;
        sensorCollector.gyroscopeInfo = null;
        sensorCollector.lightInfo = null;

        sensorCollector.activity = null;
        sensorCollector.handler = null;
        sensorCollector.handlerThread = null;
        }
        // The controller keeps the monitor as autocaptureHelper since onCreateView set it.
        // Clearing that here drops the last outside reference before sensorCollector itself is
        // nulled.
        if (FaceCaptureController.getInstance() != null)
            FaceCaptureController.getInstance().autocaptureHelper = null;
        sensorCollector = null;

    }

    @Override
    public final void onPause() throws FaceLivenessException {
        if (activityRef == null || activityRef.get() == null)
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.ApiNotBound);
        if (!running) return;
        running = false;
        stopped = false;
        // A flash phase is in progress. Screen brightness is restored, both flash images are
        // hidden, and an unfinished phase clears lastCompliant. This happens only while an
        // activity is available.
        if (phaseTimer != null) {
            Activity activity = activityRef.get().activityRef == null ? null : activityRef.get().activityRef.get();
            FaceCaptureController.getInstance();
            if (activity != null) {
                // Restore brightness
                restoreScreenBrightness();
                if (darkImageView != null) darkImageView.setVisibility(View.GONE);
                if (brightImageView != null) brightImageView.setVisibility(View.GONE);
                if (phase != Phase.COMPLETE) lastCompliant = false;
                phase = Phase.IDLE;
                phaseTimer = null;
            }
        } else if (phase == Phase.IDLE && phaseIndex >= 0) {
            final Activity activity = activityRef.get().activityRef == null ? null : activityRef.get().activityRef.get();

            if (activity != null) {
                // Reset current state (so it can be resumed)
                restoreScreenBrightness();
                phase = Phase.IDLE;
                phaseTimer = null;
            }
        } else {
            // Any other state starts the phase sequence again from nothing.
            phaseIndex = -1;
            phase = Phase.IDLE;
            phaseTimer = null;
        }
        captureSource.finishRecorder();
        // A CameraPreview source closes its camera on this thread. Any other source, a
        // Camera2Preview as created in onCreateView, closes on a worker thread that also clears
        // running. join makes pause wait for that close. An interrupt only prints the trace and
        // lets pause return before the close finishes.
        if (captureSource instanceof CameraPreview) {
            if (sensorCollector != null) sensorCollector.stopListening();
            captureSource.closeCamera();
            running = false;
        } else {
            if (sensorCollector != null) sensorCollector.stopListening();
            final FaceLivenessPresenter presenter = this;
            Thread closeTask = new Thread(new Runnable() {
                public void run() {
                    presenter.captureSource.closeCamera();
                    clearRunning(presenter);
                }
            });
            closeTask.start();
            try {
                closeTask.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void onResume() throws FaceLivenessException {

        if (activityRef == null || activityRef.get() == null)
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.ApiNotBound);
        activityRef.get().faceRegion = feedbackView != null ? feedbackView.getRegionOfInterest() : new RectF();
        final FaceLivenessPresenter presenter = this;

        Thread initTask = new Thread(new Runnable() {
            public void run() {
                // initRecorder runs before startCapture on the same thread, so the recorder exists
                // before capture toggles running.
                presenter.captureSource.initRecorder();
                startCapture(presenter);
            }
        });
        initTask.start();

        Thread previewTask = new Thread(new Runnable() {
            public void run() {
                // Only the legacy camera path needs an explicit preview callback start.
                if (!presenter.useCamera2)
                    presenter.captureSource.startPreviewCallback();
            }
        });
        previewTask.start();
        // Sensors are only started when a position callback is bound and onCreateView built a
        // monitor. Stall and timing flags are reset first, so results from an earlier session do
        // not carry over.
        if (activityRef.get().positionCallback != null) {
            SensorMonitor sensorMonitor = this.sensorCollector;
            if (sensorMonitor != null) {

                sensorMonitor.positionListener = this;
                sensorMonitor.handlerThread = new SensorThread(sensorMonitor, "Sensor thread");

                sensorMonitor.accelerometerStalled = false;
                sensorMonitor.accelerometerErrorReported = false;
                sensorMonitor.accelStartTime = 0;
                sensorMonitor.timeLimitReached = false;
                sensorMonitor.lastAccelTime = -1;
                boolean done = false;
                int count = 0;
                // Up to three attempts are made. Any exception increments count and sleeps 10 ms
                // before retrying. After three failures the loop gives up without reporting
                // anything and without posting the timeout task.
                while (!done && count < 3)
                    try {
                        // gyroscopeSensor holds the default accelerometer that onCreateView looked
                        // up, and accelerometerListener is registered on it.
                        if (null != sensorMonitor.gyroscopeSensor) {
                            sensorMonitor.sensorManager.registerListener(sensorMonitor.accelerometerListener, sensorMonitor.gyroscopeSensor, sensorMonitor.samplingRate, sensorMonitor.handler);
                            sensorMonitor.accelerometerListener.owner = sensorMonitor;
                            // Leftover samples from an earlier session are removed.
                            if (sensorMonitor.accelerometerSamples.size() > 0) {
                                for (int index = sensorMonitor.accelerometerSamples.size() - 1; index >= 0; index--) {
                                    sensorMonitor.accelerometerSamples.remove(index);
                                }
                                sensorMonitor.accelerometerSamples.clear();
                            }
                            sensorMonitor.rotationVectorBuffer.clear();
                        }
                        // magneticSensor holds the default gyroscope that onCreateView looked up,
                        // and magneticSample is registered on it.
                        if (null != sensorMonitor.magneticSensor) {
                            sensorMonitor.sensorManager.registerListener(sensorMonitor.magneticSample, sensorMonitor.magneticSensor, sensorMonitor.samplingRate, sensorMonitor.handler);
                            sensorMonitor.magneticSample.owner = sensorMonitor;
                            // After this block the list is always empty. For example, a list of
                            // size 1 skips the loop but is still cleared on the next line.
                            if (sensorMonitor.magneticSamples.size() > 1) {
                                for (int index = sensorMonitor.magneticSamples.size() - 1; index >= 0; index--) {
                                    sensorMonitor.magneticSamples.remove(index);
                                }
                                sensorMonitor.magneticSamples.clear();
                            }
                            sensorMonitor.magneticSamples.clear();
                        }
                        // postDelayed takes milliseconds, so SensorTimeoutTask runs on the main
                        // looper 6 seconds after registration succeeds.
                        int TEST_TIME = 6000;
                        sensorMonitor.delayedHandler = new Handler(Looper.getMainLooper());
                        sensorMonitor.delayedHandler.postDelayed(new SensorTimeoutTask(sensorMonitor), TEST_TIME);
                        done = true;
                    } catch (Exception e) {
                        count++;
                        e.getMessage();
                        e.printStackTrace();
                        try {
                            Thread.sleep(10); // Sleep background thread and retry
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
            }
        }
    }

    @Override
    public final void onStart() {
        // Requires onCreateView to have built captureSource. The texture view is bound again
        // before resume so that the source previews into the current layout. A null activity is
        // passed through as is.
        workflowState = WorkflowStateCallback.WorkflowState.PREPARING;
        captureSource.setTextureView(cameraPreview);
        captureSource.resume(activityRef.get().activityRef == null ? null : activityRef.get().activityRef.get(), cameraId);
    }

    /**
     * Each pass flips running. When running was true on entry, the first pass turns it false,
     * stops processing, drops phaseTimer and returns, so a second call acts as a pause. From
     * false, one start is tried. If the source refuses, count becomes 1, and the next pass forces
     * running false and stops, so at most two passes run.
     */
    public static void startCapture(final FaceLivenessPresenter viewerInstance) {
        for (int count = 0; ; ) {
            viewerInstance.frameCount = 0;
            viewerInstance.running = !viewerInstance.running;
            if (count != 0) viewerInstance.running = false;
            // A missing source is reported with code 2 through the handler when one is set. The
            // code below still uses the source.
            if (viewerInstance.captureSource == null)
                if (viewerInstance.exceptionHandler != null)
                    viewerInstance.exceptionHandler.presentException(2, "Camera null in set button states");
            if (!viewerInstance.running) {
                // Handle pause
                viewerInstance.captureSource.stopProcessing();
                if (viewerInstance.phaseTimer != null)
                    viewerInstance.phaseTimer = null;
                return;
            }

            viewerInstance.captureSource.frameReady = false;
            viewerInstance.captureSource.setContext(viewerInstance.getContext());
            FaceCaptureController controller = FaceCaptureController.getInstance();
            // The profile path is "profiles/" plus clientProfileName when that is set, otherwise
            // plus the controller's configFileName. For example, a clientProfileName of "x" gives
            // "profiles/x".
            if (viewerInstance.captureSource.startCapture(LivenessConfig.getInstance().clientProfileName != null ? "profiles/" + LivenessConfig.getInstance().clientProfileName : "profiles/" + controller.configFileName)) {
                break;
            }
            count = 1;
        }
        // After a successful start, the phase timer's clocks are zeroed so that the next flash
        // phase measures from its own start.
        if (viewerInstance.phaseTimer != null) {
            viewerInstance.phaseTimer.timestamp = 0;
            viewerInstance.phaseTimer.postBrightStartTime = 0;
            viewerInstance.phaseTimer.brightStartTime = 0;
            viewerInstance.phaseTimer.darkStartTime = 0;
        }

    }

    @Override
    public final void onCreateView(Activity activity) throws FaceLivenessException {

        if (activityRef == null || activityRef.get() == null) {
            completeLatch.open();
            throw new FaceLivenessException(FaceLivenessException.ErrorCode.ApiNotBound);
        }

        FaceCaptureController.getInstance().captureListener = this;
        cameraFacing = LivenessConfig.getInstance().useBackCamera ? LivenessApi.CameraFacing.REARWARD : LivenessApi.CameraFacing.FORWARD;
        // On Lollipop and later, camera2 is used only when the chosen lens reports a full-level
        // camera. Otherwise the legacy branch below picks the id again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cameraFacing == LivenessApi.CameraFacing.REARWARD) {
                cameraId = CameraUtils.findLensFacing(activity, CameraCharacteristics.LENS_FACING_BACK);
                if (cameraId == -1) cameraId = CameraUtils.findLensFacing(activity, CameraCharacteristics.LENS_FACING_BACK);
            } else {
                cameraId = CameraUtils.findLensFacing(activity, CameraCharacteristics.LENS_FACING_FRONT);
            }
            useCamera2 = CameraUtils.hasFullLevelCamera(activity, cameraId);
        }

        // Legacy path: the rear camera uses the id found for CAMERA_FACING_BACK, falling back to
        // the constant itself. The front camera uses the CAMERA_FACING_FRONT constant directly as
        // its id.
        if (!useCamera2) {
            int result;
            if (cameraFacing == LivenessApi.CameraFacing.REARWARD) {
                cameraId = CameraUtils.findCameraIdFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
                if (cameraId == -1) cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                result = CameraPreview.probeCamera(false);
            } else {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                result = CameraPreview.probeCamera(true);
            }
            if (result == -1) {
                completeLatch.open();
                throw new FaceLivenessException(FaceLivenessException.ErrorCode.CameraInUse);
            }
        }
        if (cameraFacing == LivenessApi.CameraFacing.REARWARD) reverseOrientation = true;
        // Any source from a previous onCreateView is detached before being replaced.
        if (captureSource != null) captureSource.detach();
        View view = LayoutInflater.from(getContext()).inflate(useCamera2 ? R.layout.aw_liveness_c2 : R.layout.aw_liveness_c1, parentFrame, true);
        cameraPreview = view.findViewById(R.id.camera_preview);
        // The source class follows useCamera2. onPause's choice between closing inline or on a
        // worker thread depends on this choice.
        captureSource = useCamera2 ? new Camera2Preview(getContext()) : new CameraPreview(getContext());
        captureSource.callback = this;
        captureSource.setTextureView(cameraPreview);
        // The frame handler and forceOpen are set before reopen, so the reopened camera delivers
        // frames to the controller.
        captureSource.previewSize = AppConfig.getInstance().previewSize;
        captureSource.setFrameHandler(FaceCaptureController.getInstance());
        captureSource.forceOpen = true;
        captureSource.reopen();
        final float zoom = LivenessConfig.getInstance().clientZoom;
        // A defaultZoom of 0 means "use the profile's clientZoom". Example: defaultZoom 0 and clientZoom
        // 1.5 give zoomLevel 1.5, while defaultZoom 2 gives 2.0 whatever clientZoom is.
        captureSource.zoom = (float) (AppConfig.getInstance().minRatio == 0 ? zoom : AppConfig.getInstance().minRatio);
        // Set autofocus.
        if ((LivenessConfig.getInstance().actionSequence != null && LivenessConfig.getInstance().actionSequence.size() > 0) || useCamera2) {
            captureSource.setAutoFocus(true);
            LivenessConfig.getInstance().debugMode = false;
        } else {
            captureSource.setAutoFocus(false);
            LivenessConfig.getInstance().debugMode = true;
        }

        // The rear camera is flipped. A cameraZoom below 1, such as 0.5, leaves scaleFactor
        // unchanged.
        if (cameraFacing == LivenessApi.CameraFacing.REARWARD) {
            final float uZoom = LivenessConfig.getInstance().cameraZoom;
            captureSource.flipped = true;
            // The rear camera is mirrored, and cameraZoom is applied as the scale factor only when it is at
            // least 1.
            if (uZoom >= 1.0f) {
                captureSource.scaleFactor = uZoom;
            }
        }
        // The overlay scale follows the same zoom rule, but only when clientZoom exceeds 1. Example:
        // clientZoom 1.0 and defaultZoom 2 set zoomLevel to 2 but leave feedbackView.scaleFactor
        // untouched.
        final boolean resize = zoom > 1.0f;
        feedbackView = view.findViewById(R.id.feedback_overlay);
        feedbackView.setCanvasUpdateListener(this);
        darkImageView = view.findViewById(R.id.image_dark_screen);
        brightImageView = view.findViewById(R.id.image_light_screen);

        if (darkImageView != null)
            darkImageView.setVisibility(View.GONE);
        if (brightImageView != null)
            brightImageView.setVisibility(View.GONE);

        darkLayoutListener = new BrightLayoutListener(this);
        // Both flash image views must exist in the layout, since they are used here without the
        // null checks made just above.
        brightImageView.getViewTreeObserver().addOnGlobalLayoutListener(darkLayoutListener);
        brightLayoutListener = new DarkLayoutListener(this);
        darkImageView.getViewTreeObserver().addOnGlobalLayoutListener(brightLayoutListener);

        if (resize)
            feedbackView.scaleFactor = (float) (AppConfig.getInstance().minRatio == 0 ? zoom : AppConfig.getInstance().minRatio);
        // With preface disabled, an empty RectF clears the preface region.
        feedbackView.setPrefaceROI(LivenessConfig.getInstance().prefaceEnabled ? FaceCaptureController.getInstance().faceRect : new RectF());
        // The overlay maps coordinates against a fixed 480x640 final image.
        feedbackView.finalImageWidth = 480f;
        feedbackView.finalImageHeight = 640f;

        final Activity act = activityRef.get().activityRef == null ? null : activityRef.get().activityRef.get();
        assert act != null;

        // if collecting accelerometer data -
        if (!(activityRef.get().positionCallback == null)) {

            // The monitor takes the bound activity. Each allocation failure is reported through
            // onSensorError, with 4001 for the accelerometer and 4002 for the remaining samples
            // and lists, and setup continues.
            sensorCollector = new SensorMonitor(act);
            sensorCollector.positionListener = this;
            // Init accelerometer listener
            try {
                sensorCollector.accelerometerListener = new SensorMonitor.AccelerometerSample();
            } catch (Exception e) {
                if (sensorCollector.positionListener != null)
                    ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(4001, "Could not allocate accelerometer data");
            }

            try {
                sensorCollector.gravityListener = new SensorMonitor.GravitySample();
                sensorCollector.gyroscopeSample = new SensorMonitor.GyroscopeSample();
                sensorCollector.lightSampleState = new SensorMonitor.LightSample();
                sensorCollector.proximitySampleState = new SensorMonitor.ProximitySample();
                sensorCollector.rotationVectorSample = new SensorMonitor.RotationVectorSample();
                sensorCollector.magneticSample = new SensorMonitor.MagneticSample(0.0, 0.0, 0.0);
                sensorCollector.linearAccelSample = new SensorMonitor.LinearAccelSample(0.0, 0.0, 0.0);
                sensorCollector.accelerometerSamples = new ArrayList<>(1);
                sensorCollector.gravitySamples = new ArrayList<>(1);
                sensorCollector.rotationVectorSamples = new ArrayList<>(1);
                sensorCollector.rotationVectorBuffer = new ArrayList<>(1);
                sensorCollector.magneticSamples = new ArrayList<>(1);
                sensorCollector.linearAccelSamples = new ArrayList<>(1);
                sensorCollector.lightSamples = new ArrayList<>(1);
                sensorCollector.gyroscopeSamples = new ArrayList<>(1);
            } catch (Exception e) {
                if (sensorCollector.positionListener != null)
                    ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(4002, "Could not allocate device sensor data");
            }

            // Setup starts with recording on. This value is replaced by sensorDataCollection once
            // setup ends.
            sensorCollector.recording = true;
            // Initialize sensors
            sensorCollector.sensorManager = (SensorManager) sensorCollector.activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            // Without a SensorManager, the accelerometer is marked stalled and reported, and code
            // 10 is sent. No sensor lookups are made after that.
            if (sensorCollector.sensorManager == null) {
                sensorCollector.accelerometerStalled = true;
                sensorCollector.accelerometerErrorReported = true;
                if (sensorCollector.positionListener != null)
                    ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(10, "Init sensor device Could not get SensorManager");
            } else {
                sensorCollector.sensorManager.getSensorList(Sensor.TYPE_ALL);
                // Check accelerometer
                try {
                    // Each lookup below follows one pattern. When the sensor is present, a
                    // SensorInfo records its name, vendor, version, maximum range, min delay
                    // (stored as minRange), resolution and power as strings. When it is absent,
                    // the matching sample object is nulled.
                    sensorCollector.gyroscopeSensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (null != sensorCollector.gyroscopeSensor) {
                        sensorCollector.accelerometerListener.owner = sensorCollector;
                        sensorCollector.accelerometerInfo = new SensorMonitor.SensorInfo();
                        sensorCollector.accelerometerInfo.name = sensorCollector.gyroscopeSensor.getName();
                        sensorCollector.accelerometerInfo.vendor = String.valueOf(sensorCollector.gyroscopeSensor.getVendor());
                        sensorCollector.accelerometerInfo.version = String.valueOf(sensorCollector.gyroscopeSensor.getVersion());

                        sensorCollector.accelerometerInfo.maxRange = String.valueOf(sensorCollector.gyroscopeSensor.getMaximumRange());
                        sensorCollector.accelerometerInfo.minRange = String.valueOf(sensorCollector.gyroscopeSensor.getMinDelay());
                        sensorCollector.accelerometerInfo.resolution = String.valueOf(sensorCollector.gyroscopeSensor.getResolution());
                        sensorCollector.accelerometerInfo.power = String.valueOf(sensorCollector.gyroscopeSensor.getPower());

                        sensorCollector.lightSum = 0; // Reset light counter
                        sensorCollector.sampleCount = 0;

                    } else {
                        sensorCollector.accelerometerListener = null;
                        sensorCollector.accelerometerStalled = true;
                        sensorCollector.accelerometerErrorReported = true;
                        if (sensorCollector.positionListener != null)
                            ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(10, "Could not initialize Accelerometer");

                    }
                } catch (Exception e) {
                    sensorCollector.accelerometerListener = null;
                    sensorCollector.accelerometerStalled = true;
                    sensorCollector.accelerometerErrorReported = true;
                    if (sensorCollector.positionListener != null)
                        ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(10, "Could not initialize Accelerometer");
                }
                try {
                    // Check gravity
                    sensorCollector.gravitySensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                    if (null != sensorCollector.gravitySensor) {
                        sensorCollector.gyroscopeSample.owner = sensorCollector;
                        sensorCollector.gravityInfo = new SensorMonitor.SensorInfo();
                        sensorCollector.gravityInfo.name = sensorCollector.gravitySensor.getName();
                        sensorCollector.gravityInfo.vendor = String.valueOf(sensorCollector.gravitySensor.getVendor());
                        sensorCollector.gravityInfo.version = String.valueOf(sensorCollector.gravitySensor.getVersion());

                        sensorCollector.gravityInfo.maxRange = String.valueOf(sensorCollector.gravitySensor.getMaximumRange());
                        sensorCollector.gravityInfo.minRange = String.valueOf(sensorCollector.gravitySensor.getMinDelay());
                        sensorCollector.gravityInfo.resolution = String.valueOf(sensorCollector.gravitySensor.getResolution());
                        sensorCollector.gravityInfo.power = String.valueOf(sensorCollector.gravitySensor.getPower());

                        sensorCollector.lightSum = 0; // Reset light counter
                        sensorCollector.sampleCount = 0;

                    } else {
                        sensorCollector.gravityInfo = null;
                    }
                } catch (Exception e) {
                    sensorCollector.gravityInfo = null;
                    if (sensorCollector.positionListener != null)
                        ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(4004, "Could not initialize accelerometer data");
                }
                // Linear acceleration
                try {
                    // A missing linear acceleration sensor drops gravityListener. A failed lookup
                    // also sends code 4004.
                    sensorCollector.linearAccelSensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                    if (null != sensorCollector.linearAccelSensor) {
                        sensorCollector.gravityListener.owner = sensorCollector;
                        sensorCollector.linearAccelInfo = new SensorMonitor.SensorInfo();
                        sensorCollector.linearAccelInfo.name = sensorCollector.linearAccelSensor.getName();
                        sensorCollector.linearAccelInfo.vendor = String.valueOf(sensorCollector.linearAccelSensor.getVendor());
                        sensorCollector.linearAccelInfo.version = String.valueOf(sensorCollector.linearAccelSensor.getVersion());

                        sensorCollector.linearAccelInfo.maxRange = String.valueOf(sensorCollector.linearAccelSensor.getMaximumRange());
                        sensorCollector.linearAccelInfo.minRange = String.valueOf(sensorCollector.linearAccelSensor.getMinDelay());
                        sensorCollector.linearAccelInfo.resolution = String.valueOf(sensorCollector.linearAccelSensor.getResolution());
                        sensorCollector.linearAccelInfo.power = String.valueOf(sensorCollector.linearAccelSensor.getPower());

                        sensorCollector.lightSum = 0; // Reset light counter
                        sensorCollector.sampleCount = 0;

                    } else {
                        sensorCollector.gravityListener = null;
                    }
                } catch (Exception e) {
                    sensorCollector.gravityListener = null;
                    if (sensorCollector.positionListener != null)
                        ((FaceLivenessPresenter) sensorCollector.positionListener).onSensorError(4004, "Could not initialize accelerometer data");
                }
                try {
                    // Rotation vector
                    sensorCollector.rotationSensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                    if (null == sensorCollector.rotationSensor) {
                        sensorCollector.rotationVectorSample = null;
                    } else {
                        sensorCollector.rotationVectorInfo = new SensorMonitor.SensorInfo();
                        sensorCollector.rotationVectorSample.owner = sensorCollector;

                        sensorCollector.rotationVectorInfo.name = sensorCollector.rotationSensor.getName();
                        sensorCollector.rotationVectorInfo.vendor = String.valueOf(sensorCollector.rotationSensor.getVendor());
                        sensorCollector.rotationVectorInfo.version = String.valueOf(sensorCollector.rotationSensor.getVersion());

                        sensorCollector.rotationVectorInfo.maxRange = String.valueOf(sensorCollector.rotationSensor.getMaximumRange());
                        sensorCollector.rotationVectorInfo.minRange = String.valueOf(sensorCollector.rotationSensor.getMinDelay());
                        sensorCollector.rotationVectorInfo.resolution = String.valueOf(sensorCollector.rotationSensor.getResolution());
                        sensorCollector.rotationVectorInfo.power = String.valueOf(sensorCollector.rotationSensor.getPower());
                    }
                } catch (Exception e) {
                    sensorCollector.rotationVectorSample = null;
                }
                try {
                    // Magnetic field
                    sensorCollector.rotationVectorSensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    if (null == sensorCollector.rotationVectorSensor) {
                        sensorCollector.linearAccelSample = null;
                    } else {
                        sensorCollector.magneticInfo = new SensorMonitor.SensorInfo();
                        sensorCollector.linearAccelSample.owner = sensorCollector;

                        sensorCollector.magneticInfo.name = sensorCollector.rotationVectorSensor.getName();
                        sensorCollector.magneticInfo.vendor = String.valueOf(sensorCollector.rotationVectorSensor.getVendor());
                        sensorCollector.magneticInfo.version = String.valueOf(sensorCollector.rotationVectorSensor.getVersion());

                        sensorCollector.magneticInfo.maxRange = String.valueOf(sensorCollector.rotationVectorSensor.getMaximumRange());
                        sensorCollector.magneticInfo.minRange = String.valueOf(sensorCollector.rotationVectorSensor.getMinDelay());
                        sensorCollector.magneticInfo.resolution = String.valueOf(sensorCollector.rotationVectorSensor.getResolution());
                        sensorCollector.magneticInfo.power = String.valueOf(sensorCollector.rotationVectorSensor.getPower());
                    }
                } catch (Exception e) {
                    sensorCollector.linearAccelSample = null;
                }

                try {
                    // Gyroscope
                    sensorCollector.magneticSensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if (null == sensorCollector.magneticSensor) {
                        sensorCollector.magneticSample = null;
                        sensorCollector.magneticSamples = null;
                    } else {
                        sensorCollector.gyroscopeInfo = new SensorMonitor.SensorInfo();
                        sensorCollector.magneticSample.owner = sensorCollector;

                        sensorCollector.gyroscopeInfo.name = sensorCollector.magneticSensor.getName();
                        sensorCollector.gyroscopeInfo.vendor = String.valueOf(sensorCollector.magneticSensor.getVendor());
                        sensorCollector.gyroscopeInfo.version = String.valueOf(sensorCollector.magneticSensor.getVersion());

                        sensorCollector.gyroscopeInfo.maxRange = String.valueOf(sensorCollector.magneticSensor.getMaximumRange());
                        sensorCollector.gyroscopeInfo.minRange = String.valueOf(sensorCollector.magneticSensor.getMinDelay());
                        sensorCollector.gyroscopeInfo.resolution = String.valueOf(sensorCollector.magneticSensor.getResolution());
                        sensorCollector.gyroscopeInfo.power = String.valueOf(sensorCollector.magneticSensor.getPower());
                    }
                } catch (Exception e) {
                    sensorCollector.magneticSample = null;
                }
                try {
                    // Light sensor
                    sensorCollector.lightSensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                    if (null != sensorCollector.lightSensor) {
                        sensorCollector.lightInfo = new SensorMonitor.SensorInfo();

                        sensorCollector.lightInfo.name = sensorCollector.lightSensor.getName();
                        sensorCollector.lightInfo.vendor = String.valueOf(sensorCollector.lightSensor.getVendor());
                        sensorCollector.lightInfo.version = String.valueOf(sensorCollector.lightSensor.getVersion());

                        sensorCollector.lightInfo.maxRange = String.valueOf(sensorCollector.lightSensor.getMaximumRange());
                        sensorCollector.lightInfo.minRange = String.valueOf(sensorCollector.lightSensor.getMinDelay());
                        sensorCollector.lightInfo.resolution = String.valueOf(sensorCollector.lightSensor.getResolution());
                        sensorCollector.lightInfo.power = String.valueOf(sensorCollector.lightSensor.getPower());

                        sensorCollector.lightSum = 0; // Reset light counter
                        sensorCollector.sampleCount = 0;

                    } else {
                        sensorCollector.lightSampleState = null;
                    }
                } catch (Exception e) {
                }
                // Proximity sensor
                try {
                    sensorCollector.proximitySensor = sensorCollector.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    if (null != sensorCollector.proximitySensor) {
                        sensorCollector.proximityInfo = new SensorMonitor.SensorInfo();


                        sensorCollector.proximityInfo.name = sensorCollector.proximitySensor.getName();
                        sensorCollector.proximityInfo.vendor = String.valueOf(sensorCollector.proximitySensor.getVendor());
                        sensorCollector.proximityInfo.version = String.valueOf(sensorCollector.proximitySensor.getVersion());

                        sensorCollector.proximityInfo.maxRange = String.valueOf(sensorCollector.proximitySensor.getMaximumRange());
                        sensorCollector.proximityInfo.minRange = String.valueOf(sensorCollector.proximitySensor.getMinDelay());
                        sensorCollector.proximityInfo.resolution = String.valueOf(sensorCollector.proximitySensor.getResolution());
                        sensorCollector.proximityInfo.power = String.valueOf(sensorCollector.proximitySensor.getPower());

                    } else {
                        sensorCollector.proximitySampleState = null;
                    }
                } catch (Exception e) {
                }
            }
            // onResume registers listeners at this game-rate delay.
            sensorCollector.samplingRate = SensorManager.SENSOR_DELAY_GAME;
            // The controller reaches sensor data through this reference until onDestroy clears it.
            FaceCaptureController.getInstance().autocaptureHelper = sensorCollector;
            {
                if (sensorCollector != null) {
                    // Overrides the true set above, so after setup recording always equals
                    // sensorDataCollection.
                    sensorCollector.recording = LivenessConfig.getInstance().sensorDataCollection;
                }
            }
        }
        // Defaults to checking phone position when the property lookup throws.
        boolean localCheck = true;
        try {
            localCheck = AppConfig.getInstance().isPropertyEnabled(FaceLiveness.PropertyTag.CHECK_PHONE_POSITION);
        } catch (FaceLivenessException e) {
            e.printStackTrace();
        }
        checkPhonePosition = localCheck;
        // Without a position check, feedback starts at once and DEVICE_IN_POSITION is reported
        // with an empty message, because no sensor gate will ever report it.
        if (!localCheck) {
            FaceCaptureController.getInstance().feedbackEnabled = true;
            workflowState = WorkflowStateCallback.WorkflowState.DEVICE_IN_POSITION;
            activityRef.get().workflowCallback.workflowStateCallback(workflowState, "");
        }
        // Opened last so that onDestroy sees a fully built view. Other exceptions thrown earlier in
        // this method leave it closed.
        completeLatch.open();
    }


    // Set the frame layout
    public final void setParentFrame(FrameLayout parentFrame) {
        // Must be called before onCreateView, which inflates into this frame.
        this.parentFrame = parentFrame;
    }

    public final void setExceptionHandler(ExceptionHandler exceptionHandler) {
        // Pass null to stop forwarding sensor errors other than code 10.
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public final void onCaptureStart() {
        captureSource.unlockExposure(false);
    }

    @Override
    public final void startCapture() {
        captureSource.stopProcessing();
    }

    /**
     * Used by onPause's worker thread once the camera is closed. It returns false in every case.
     */
    public static boolean clearRunning(final FaceLivenessPresenter viewerInstance) {

            viewerInstance.running = false;

        return false;
    }
}
